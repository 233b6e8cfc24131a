/*
 * Singleton expression for the self axis, which prints as a dot, dispatches to visitSelf and is
 * not text-only.
 */
package xpath;

/**
 * Expression representing the axis {@code .}.
 */
public class SelfStep extends Expr {

    static final SelfStep INSTANCE = new SelfStep();

    private SelfStep() {}

    @Override
    public void accept(ExprVisitor visitor) {
        visitor.visitSelf(this);
    }

    @Override
    public boolean isTextOnly() {
        return false;
    }

    @Override
    public String toString() {
        return ".";
    }
}
