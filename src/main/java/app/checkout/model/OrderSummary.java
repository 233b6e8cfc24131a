package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Shares all OrderSnapshot state; getKind is overridden to return Integer.MAX_VALUE whatever the
 * field values are.
 */
public class OrderSummary extends OrderSnapshot {
    private boolean locked = false;
    private BigDecimal payableAmount;
    private Integer priceLevel;
    private long sequenceNo;
    private int itemCount;
    private BigDecimal discountAmount;
    /**
     * Starts as an empty list, but setLines replaces the reference and accepts null, so callers of
     * getLines cannot assume non-null after a set.
     */
    private List<CartSummary> lines = new ArrayList<>();
    private Long memberId;
    private boolean merged = false;

    private ProductScope scope;

    public ProductScope getScope() {
        return scope;
    }

    public void setScope(ProductScope scope) {
        this.scope = scope;
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public BigDecimal getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(BigDecimal payableAmount) {
        this.payableAmount = payableAmount;
    }

    public int getItemCount() {
        return itemCount;
    }

    public void setItemCount(int itemCount) {
        this.itemCount = itemCount;
    }

    public long getSequenceNo() {
        return sequenceNo;
    }

    public void setSequenceNo(long sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public Integer getPriceLevel() {
        return priceLevel;
    }

    public void setPriceLevel(Integer priceLevel) {
        this.priceLevel = priceLevel;
    }

    /**
     * Returns the live list, so adding or removing through it changes this summary.
     */
    public List<CartSummary> getLines() {
        return lines;
    }

    public void setLines(List<CartSummary> lines) {
        this.lines = lines;
    }

    public boolean isMerged() {
        return merged;
    }

    public void setMerged(boolean merged) {
        this.merged = merged;
    }

    /**
     * Fixed at Integer.MAX_VALUE, unlike the base class, which returns 1.
     */
    @Override
    public int getKind() {
        return Integer.MAX_VALUE;
    }

    public void setSelectionRuleId(Long selectionRuleId) {
        this.memberId = selectionRuleId;
    }
}
