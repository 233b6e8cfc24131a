/*
 * Carries a coupon together with two totals computed for it and an OrderSnapshot configuration.
 * The constructor starts both totals at zero, while configuration stays null until
 * setConfiguration is called. The setters replace values without any checks, so any field can be
 * set to null.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

import app.checkout.model.OrderSnapshot;

public class CouponResult {
    private OrderSnapshot configuration;
    private Coupon coupon;
    private BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice;
    private BigDecimal totalMoney;

    /**
     * Both totals point at the same BigDecimal.ZERO constant, which is immutable, so arithmetic on
     * one total can never change the other.
     */
    public CouponResult(Coupon coupon) {
        BigDecimal bigDecimal = BigDecimal.ZERO;
        this.totalAmountAfterDiscountAppliedWithAdditionalPrice = bigDecimal;
        this.totalMoney = bigDecimal;
        this.coupon = coupon;
    }

    public OrderSnapshot getConfiguration() {
        return this.configuration;
    }

    public Coupon getCoupon() {
        return this.coupon;
    }

    public BigDecimal getTotalAmountAfterDiscountAppliedWithAdditionalPrice() {
        return this.totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public BigDecimal getTotalMoney() {
        return this.totalMoney;
    }

    public void setConfiguration(OrderSnapshot configuration) {
        this.configuration = configuration;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public void setTotalAmountAfterDiscountAppliedWithAdditionalPrice(BigDecimal totalAmountAfterDiscountAppliedWithAdditionalPrice) {
        this.totalAmountAfterDiscountAppliedWithAdditionalPrice = totalAmountAfterDiscountAppliedWithAdditionalPrice;
    }

    public void setTotalMoney(BigDecimal totalMoney) {
        this.totalMoney = totalMoney;
    }
}
