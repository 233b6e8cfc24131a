/*
 * Double dispatch target for Expr.accept: one callback per node-test kind.
 */
package xpath;

public interface ExprVisitor {

    void visitSelf(SelfStep step);

    void visitTextFunction(TextFunction function);
}
