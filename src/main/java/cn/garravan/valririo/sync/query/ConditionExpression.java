package cn.garravan.valririo.sync.query;

/**
 * One test of a condition: field operator value (=, !=, <>, >, >=, <, <=).
 */
public class ConditionExpression extends Expression {
    private String operator = "=";

    public String getOperator() {
        return operator == null ? "=" : operator;
    }
}
