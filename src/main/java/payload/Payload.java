package payload;

/**
 * Holder for a text value and a byte array.
 */
public class Payload {

    /** Text value. */
    public String textPayload;

    /** Raw binary bytes. */
    public byte[] returnData;
}
