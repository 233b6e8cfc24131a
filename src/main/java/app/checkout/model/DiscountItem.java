package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

/**
 * Read-only holder of a rule id, a discount model type and an enabled flag; no setters or
 * constructor are declared.
 */
public class DiscountItem {
    private long ruleId;
    private DiscountModelType itemModelType;
    private boolean enabled;

    public DiscountModelType getItemModelType() {
        return itemModelType;
    }

    public long getRuleId() {
        return ruleId;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
