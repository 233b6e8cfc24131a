/*
 * Groups RuleEntry lines, on top of OrderSnapshot, with the amount and quantity settings that go
 * with them. Entries are appended with addEntry or replaced all at once with setEntries. The other
 * fields are plain accessors.
 */
package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 规则汇总：规则明细列表及相关数量与金额。
 */
public class RuleSummary extends OrderSnapshot {
    /**
     * Both stay 0 until set.
     */
    private long requireAmountSelectionRuleUid;
    private int requireAmountCalcType;
    /**
     * discountHighPriceProductFirst starts at 0 and requireAmount at zero, while
     * maxDiscountableQuantity stays null until set.
     */
    private int discountHighPriceProductFirst = 0;
    private BigDecimal maxDiscountableQuantity;
    private BigDecimal requireAmount = BigDecimal.ZERO;
    private List<RuleEntry> entries = new ArrayList<>();

    /**
     * Appends to whatever list entries currently holds. After setEntries this is the caller's
     * list, and after setEntries(null) this call throws NullPointerException.
     */
    public void addEntry(RuleEntry rule) {
        entries.add(rule);
    }

    public int getDiscountHighPriceProductFirst() {
        return discountHighPriceProductFirst;
    }

    public BigDecimal getMaxDiscountableQuantity() {
        return maxDiscountableQuantity;
    }

    public List<RuleEntry> getEntries() {
        return entries;
    }

    public BigDecimal getRequireAmount() {
        return requireAmount;
    }

    public int getRequireAmountCalcType() {
        return requireAmountCalcType;
    }

    public long getRequireAmountSelectionRuleUid() {
        return requireAmountSelectionRuleUid;
    }

    public void setDiscountHighPriceProductFirst(int discountHighPriceProductFirst) {
        this.discountHighPriceProductFirst = discountHighPriceProductFirst;
    }

    public void setMaxDiscountableQuantity(BigDecimal maxDiscountableQuantity) {
        this.maxDiscountableQuantity = maxDiscountableQuantity;
    }

    /**
     * Stores the reference, so later changes made through either the caller's list or getEntries
     * affect the same list.
     */
    public void setEntries(List<RuleEntry> entries) {
        this.entries = entries;
    }

    /**
     * Replaces the zero default, and passing null makes getRequireAmount return null.
     */
    public void setRequireAmount(BigDecimal requireAmount) {
        this.requireAmount = requireAmount;
    }

    public void setRequireAmountCalcType(int requireAmountCalcType) {
        this.requireAmountCalcType = requireAmountCalcType;
    }

    public void setRequireAmountSelectionRuleUid(long requireAmountSelectionRuleUid) {
        this.requireAmountSelectionRuleUid = requireAmountSelectionRuleUid;
    }
}
