/*
 * Read-only view of a promotion rule: rule id, priority, limit and discount type, with lists of
 * discount items, groups and records.
 */
package app.checkout.model;

import cn.garravan.valririo.checkout.vo.DiscountModelType;

import java.util.ArrayList;
import java.util.List;

/**
 * No setters are declared. Priority, rule id and limit start at 0.
 */
public class PromotionRule {
    private int priority;
    /**
     * The three lists start empty and have no setters, so their getters return the live lists that
     * callers fill in place.
     */
    private List<DiscountItem> discountItems = new ArrayList();
    private List<DiscountGroup> discountGroups = new ArrayList();
    private List<DiscountRecord> discountRecords = new ArrayList();
    private DiscountModelType discountType;
    private long ruleId;
    /**
     * limit is a plain int that starts at 0; nothing in this class gives 0 a special meaning.
     */
    private int limit;

    public List<DiscountRecord> getDiscountRecords() {
        return discountRecords;
    }

    public DiscountModelType getDiscountType() {
        return discountType;
    }

    public List<DiscountItem> getDiscountItems() {
        return discountItems;
    }

    public List<DiscountGroup> getDiscountGroups() {
        return discountGroups;
    }

    public int getLimit() {
        return limit;
    }

    public long getRuleId() {
        return ruleId;
    }

    public int getPriority() {
        return priority;
    }
}
