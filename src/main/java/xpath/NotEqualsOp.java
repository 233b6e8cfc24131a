/*
 * Binary XPath node for !=, dispatched to visitNotEquals and printed in infix form.
 */
package xpath;

public class NotEqualsOp extends BinaryOp {

    NotEqualsOp(String xpath) {
        super(xpath);
    }

    @Override
    public void accept(StepVisitor visitor) throws XPathException {
        visitor.visitNotEquals(this);
    }

    @Override
    public String toString() {
        return toInfixString("!=");
    }
}
