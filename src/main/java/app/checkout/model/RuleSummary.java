package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 规则汇总：规则明细列表及相关数量与金额。
 */
public class RuleSummary extends OrderSnapshot {
    private long createdTime;
    private int itemCount;
    /**
     * appliedCount starts at 0 and totalDiscount at zero, while baseAmount stays null until set.
     */
    private int appliedCount = 0;
    private BigDecimal baseAmount;
    private BigDecimal totalDiscount = BigDecimal.ZERO;
    private List<RuleEntry> entries = new ArrayList<>();

    /**
     * Appends to whichever list is current, including one passed to setEntries.
     */
    public void addEntry(RuleEntry rule) {
        entries.add(rule);
    }

    public int getAppliedCount() {
        return appliedCount;
    }

    public BigDecimal getBaseAmount() {
        return baseAmount;
    }

    public List<RuleEntry> getEntries() {
        return entries;
    }

    public BigDecimal getTotalDiscount() {
        return totalDiscount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setAppliedCount(int appliedCount) {
        this.appliedCount = appliedCount;
    }

    public void setBaseAmount(BigDecimal baseAmount) {
        this.baseAmount = baseAmount;
    }

    public void setEntries(List<RuleEntry> entries) {
        this.entries = entries;
    }

    public void setTotalDiscount(BigDecimal totalDiscount) {
        this.totalDiscount = totalDiscount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }
}
