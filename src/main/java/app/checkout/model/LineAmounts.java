/*
 * Carries one tier's values: a required quantity, a discount, a deducted amount, a special amount
 * and an over-quantity flag. Each field is set and read through its own accessor pair, with no
 * calculation or validation in between. The meaning of each value is therefore fixed by the code
 * that fills and reads it.
 */
package app.checkout.model;

import java.math.BigDecimal;

/**
 * 梯度明细：门槛数量、折扣、减免金额、特价及超量标记。
 */
public class LineAmounts {


    /**
     * All four values are null until set. Nothing here derives one from another, so callers must
     * keep them consistent.
     */
    private BigDecimal requireQuantity;
    private BigDecimal discount;
    private BigDecimal deductAmount;
    private BigDecimal specialAmount;

    /**
     * overRequireQuantity defaults to false.
     */
    private boolean overRequireQuantity;

    public BigDecimal getDeductAmount() {
        return deductAmount;
    }

    public BigDecimal getDiscount() {
        return discount;
    }

    public BigDecimal getRequireQuantity() {
        return requireQuantity;
    }

    public BigDecimal getSpecialAmount() {
        return specialAmount;
    }

    public boolean isOverRequireQuantity() {
        return overRequireQuantity;
    }

    public void setDeductAmount(BigDecimal deductAmount) {
        this.deductAmount = deductAmount;
    }

    public void setDiscount(BigDecimal discount) {
        this.discount = discount;
    }

    /**
     * Stored apart from requireQuantity, so setting one never updates the other.
     */
    public void setOverRequireQuantity(boolean overRequireQuantity) {
        this.overRequireQuantity = overRequireQuantity;
    }

    public void setRequireQuantity(BigDecimal requireQuantity) {
        this.requireQuantity = requireQuantity;
    }

    public void setSpecialAmount(BigDecimal specialAmount) {
        this.specialAmount = specialAmount;
    }
}
