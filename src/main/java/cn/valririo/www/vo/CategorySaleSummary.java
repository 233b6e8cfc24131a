/*
 * Pairs one category with the quantity sold and the total amount in a report. The accessors store
 * and return the given references unchanged, without validation or copying.
 */
package cn.valririo.www.vo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Sales of one category in a report.
 */
public class CategorySaleSummary implements Serializable {
    private static final long serialVersionUID = 1L;

    private SdkCategory sdkCategory;
    /**
     * The quantity is a BigDecimal rather than an int, so fractional quantities such as 1.5 can be
     * held. Both numbers start as null.
     */
    private BigDecimal quantity;
    private BigDecimal totalAmount;

    public SdkCategory getSdkCategory() {
        return sdkCategory;
    }

    public void setSdkCategory(SdkCategory sdkCategory) {
        this.sdkCategory = sdkCategory;
    }

    public BigDecimal getQuantity() {
        return quantity;
    }

    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity;
    }

    public BigDecimal getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(BigDecimal totalAmount) {
        this.totalAmount = totalAmount;
    }

}
