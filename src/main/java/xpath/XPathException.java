package xpath;

/**
 * An XPath expression that can't be parsed or evaluated.
 */
public class XPathException extends Exception {

    public XPathException(String message) {
        super(message);
    }
}
