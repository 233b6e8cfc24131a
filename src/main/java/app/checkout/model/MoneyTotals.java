package app.checkout.model;

import java.math.BigDecimal;

/**
 * clone() is shallow. Sharing the BigDecimal fields is harmless because BigDecimal is immutable.
 */
public class MoneyTotals implements Cloneable {
    private BigDecimal totalAmount;
    private BigDecimal discountAmount;
    private long versionNo;
    private long changeTime;

    @Override
    public MoneyTotals clone() {
        MoneyTotals copy = null;

        try {
            copy = (MoneyTotals)super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return copy;
    }

    /**
     * Never returns null. A null amount is replaced by ZERO and stored, so calling this getter
     * changes the object.
     */
    public BigDecimal getDiscountAmount() {
        if (discountAmount == null) {
            discountAmount = BigDecimal.ZERO;
        }

        return discountAmount;
    }

    /**
     * Unlike the discount amount, this can return null.
     */
    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public long getVersionNo() {
        return versionNo;
    }

    /**
     * Passing null is allowed. The next read turns it into ZERO.
     */
    public void setDiscountAmount(BigDecimal discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setVersionNo(long versionNo) {
        this.versionNo = versionNo;
    }

    public void setChangeTime(long changeTime) {
        this.changeTime = changeTime;
    }
}
