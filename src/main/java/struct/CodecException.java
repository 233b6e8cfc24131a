package struct;

/**
 * A packet whose bytes do not decode (a header of the wrong form).
 */
public class CodecException extends Exception {
    public CodecException(String message) {
        super(message);
    }
}
