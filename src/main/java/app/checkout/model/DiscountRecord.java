package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * Read-only record of a rule id, a level and a discount model type; no setters or constructor are
 * declared.
 */
public class DiscountRecord {
    private long ruleId;
    private int level;
    private DiscountModelType modelType;

    public int getLevel() {
        return level;
    }

    public DiscountModelType getModelType() {
        return modelType;
    }

    public long getRuleId() {
        return ruleId;
    }
}
