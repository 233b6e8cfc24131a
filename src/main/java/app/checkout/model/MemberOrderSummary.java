package app.checkout.model;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MemberOrderSummary extends OrderSnapshot {
    private BigDecimal payableAmount;
    private Integer priceLevel;
    private BigDecimal discountAmount;
    /**
     * Starts empty and has no setter. getEntries returns the live list, so entries are added
     * through it.
     */
    private List<ValueHolder> entries = new ArrayList<>();
    private Long memberId;
    private long sequenceNo;

    private ProductScope scope;

    public Integer getPriceLevel() {
        return priceLevel;
    }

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

    public List<ValueHolder> getEntries() {
        return entries;
    }

    public BigDecimal getPayableAmount() {
        return payableAmount;
    }

    public void setPayableAmount(BigDecimal payableAmount) {
        this.payableAmount = payableAmount;
    }

    public void setPriceLevel(Integer priceLevel) {
        this.priceLevel = priceLevel;
    }

    public void setSequenceNo(long sequenceNo) {
        this.sequenceNo = sequenceNo;
    }

    /**
     * A null discount gives Integer.MAX_VALUE. Otherwise intValue drops the fraction, so 12.75
     * gives 12 and -0.5 gives 0. A value outside the int range keeps only its low-order 32 bits.
     */
    @Override
    public int getKind() {
        return discountAmount == null ? Integer.MAX_VALUE : discountAmount.intValue();
    }
}
