package printer;

/**
 * Barcode tags of the cloud label printers for content that needs the full character set.
 */
public class AppRecognizer {
    /** Code 128 set B, which takes lower-case letters. */
    public static String toBarcodeTag(String content) {
        return "<BC128_B>" + content + "</BC128_B>";
    }
}
