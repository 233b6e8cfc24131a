/*
 * Carries one discount amount of a prepared coupon, readable only through its getter.
 */
package cn.valririo.www.mo.couponPaySwitch;

import java.io.Serializable;
import java.math.BigDecimal;

public class PrepareCouponResponseDTO implements Serializable {

    private BigDecimal discountAmount;

    public BigDecimal getDiscountAmount() {
        return discountAmount;
    }
}
