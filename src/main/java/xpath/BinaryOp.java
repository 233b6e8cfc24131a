package xpath;

/**
 * A predicate comparing the text of a node with a value, e.g. {@code [text()!='x']}.
 */
public abstract class BinaryOp extends Step {

    private final String value;

    BinaryOp(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    protected String toInfixString(String operator) {
        return "[text()" + operator + "'" + value + "']";
    }
}
