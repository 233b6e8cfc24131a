/*
 * Stores one points-to-amount exchange rule as plain fields: a boxed mode, three BigDecimal
 * amounts and a write-only uid. No method computes anything from them. Each getter returns the
 * stored value and each setter replaces it without checks.
 */
package app.checkout.model;

import java.math.BigDecimal;

/**
 * 积分兑换金额规则：编号、金额兑换模式、兑换金额、最大比例与所需积分。
 */
public class CouponRule {
    /**
     * uid can be set but not read here.
     */
    private long uid;
    private BigDecimal pointExchangeAmount;

    /**
     * amountExchangeMode is boxed and may be null. pointExchangeAmount, amountToExchange and maxPercentage are null until
     * set.
     */
    private Integer amountExchangeMode;
    private BigDecimal amountToExchange;
    private BigDecimal maxPercentage;

    public Integer getAmountExchangeMode() {
        return amountExchangeMode;
    }

    public BigDecimal getAmountToExchange() {
        return amountToExchange;
    }

    public BigDecimal getMaxPercentage() {
        return maxPercentage;
    }

    public BigDecimal getPointExchangeAmount() {
        return pointExchangeAmount;
    }

    public void setAmountExchangeMode(Integer amountExchangeMode) {
        this.amountExchangeMode = amountExchangeMode;
    }

    /**
     * Stored as given, so a negative amount or a percentage above 100 is kept. Any bound has to be
     * applied by the code that uses the rule.
     */
    public void setAmountToExchange(BigDecimal amountToExchange) {
        this.amountToExchange = amountToExchange;
    }

    public void setMaxPercentage(BigDecimal maxPercentage) {
        this.maxPercentage = maxPercentage;
    }

    public void setPointExchangeAmount(BigDecimal pointExchangeAmount) {
        this.pointExchangeAmount = pointExchangeAmount;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
