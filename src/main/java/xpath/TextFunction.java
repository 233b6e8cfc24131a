/*
 * Singleton expression for the XPath text() function; it dispatches to visitTextFunction, prints
 * as text() and returns true from isTextOnly.
 */
package xpath;

/**
 * Expression representing the XPath function {@code text()}.
 */
public class TextFunction extends Expr {

    static final TextFunction INSTANCE = new TextFunction();

    private TextFunction() {}

    @Override
    public void accept(ExprVisitor visitor) {
        visitor.visitTextFunction(this);
    }

    @Override
    public boolean isTextOnly() {
        return true;
    }

    @Override
    public String toString() {
        return "text()";
    }
}
