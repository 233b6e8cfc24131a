/*
 * Pairs a coupon code with its discount amount; both are read-only here and stay null until
 * filled.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A prepared coupon used on a ticket.
 */
public class UsePrepareCoupon implements Serializable {

    private String couponCode;
    private BigDecimal discountAmount;

    public String getCouponCode() {
        return couponCode;
    }

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }
}
