/*
 * Double dispatch target for Step.accept; either callback may throw XPathException.
 */
package xpath;

public interface StepVisitor {

    void visitNotEquals(NotEqualsOp op) throws XPathException;

    void visitTextNode(TextNode node) throws XPathException;
}
