package cn.garravan.valririo.sync.query;

import java.util.List;

/**
 * The rows an update or delete applies to: every expression must hold.
 */
public class Condition {
    private List<ConditionExpression> conditionExpressions;

    public List<ConditionExpression> getConditionExpressions() {
        return conditionExpressions;
    }
}
