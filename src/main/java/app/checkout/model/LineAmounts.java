package app.checkout.model;

import java.math.BigDecimal;

/**
 * 金额行：原价、折后金额、税额、最终金额及是否含税。
 */
public class LineAmounts {


    /**
     * All four amounts are null until set. Nothing here derives one from another, so callers must
     * keep them consistent.
     */
    private BigDecimal originalAmount;
    private BigDecimal discountedAmount;
    private BigDecimal taxAmount;
    private BigDecimal finalAmount;

    /**
     * taxIncluded defaults to false.
     */
    private boolean taxIncluded;

    public BigDecimal getTaxAmount() {
        return taxAmount;
    }

    public BigDecimal getDiscountedAmount() {
        return discountedAmount;
    }

    public BigDecimal getOriginalAmount() {
        return originalAmount;
    }

    public BigDecimal getFinalAmount() {
        return finalAmount;
    }

    public boolean isTaxIncluded() {
        return taxIncluded;
    }

    public void setTaxAmount(BigDecimal taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setDiscountedAmount(BigDecimal discountedAmount) {
        this.discountedAmount = discountedAmount;
    }

    public void setTaxIncluded(boolean taxIncluded) {
        this.taxIncluded = taxIncluded;
    }

    public void setOriginalAmount(BigDecimal originalAmount) {
        this.originalAmount = originalAmount;
    }

    public void setFinalAmount(BigDecimal finalAmount) {
        this.finalAmount = finalAmount;
    }
}
