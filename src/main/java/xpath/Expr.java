package xpath;

/**
 * The node test of a location step, e.g. {@code .} or {@code text()}.
 */
public abstract class Expr {

    public abstract void accept(ExprVisitor visitor);

    /**
     * True when the test selects only text, not element nodes.
     */
    public abstract boolean isTextOnly();
}
