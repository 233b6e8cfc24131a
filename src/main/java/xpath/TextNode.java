package xpath;

/**
 * A {@link Step} representing the node test {@code text()}.
 */
public class TextNode extends Step {

    static final TextNode INSTANCE = new TextNode();

    /**
     * Private constructor: INSTANCE is the only instance, and callers share it.
     */
    private TextNode() {}

    @Override
    public void accept(StepVisitor visitor) throws XPathException {
        visitor.visitTextNode(this);
    }

    @Override
    public String toString() {
        return "[text()]";
    }
}
