package app.checkout.model;

import java.math.BigDecimal;

/**
 * 优惠券规则：编号、适用类型、数值、上限与门槛金额。
 */
public class CouponRule {
    /**
     * couponId can be set but not read here.
     */
    private long couponId;
    private BigDecimal minSpend;

    /**
     * applyType is boxed and may be null. minSpend, discountValue and maxDiscount are null until
     * set.
     */
    private Integer applyType;
    private BigDecimal discountValue;
    private BigDecimal maxDiscount;

    public Integer getApplyType() {
        return applyType;
    }

    public BigDecimal getDiscountValue() {
        return discountValue;
    }

    public BigDecimal getMaxDiscount() {
        return maxDiscount;
    }

    public BigDecimal getMinSpend() {
        return minSpend;
    }

    public void setApplyType(Integer applyType) {
        this.applyType = applyType;
    }

    public void setDiscountValue(BigDecimal discountValue) {
        this.discountValue = discountValue;
    }

    public void setMaxDiscount(BigDecimal maxDiscount) {
        this.maxDiscount = maxDiscount;
    }

    public void setMinSpend(BigDecimal minSpend) {
        this.minSpend = minSpend;
    }

    public void setCouponId(long couponId) {
        this.couponId = couponId;
    }
}
