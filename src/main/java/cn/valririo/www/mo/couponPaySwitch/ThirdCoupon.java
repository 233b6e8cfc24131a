package cn.valririo.www.mo.couponPaySwitch;

import java.math.BigDecimal;

/**
 * A third-party coupon.
 */
public class ThirdCoupon {

    /** One third-party coupon on the cart: face value, what it pays and what is payable. */
    public static class CouponItem {
        private String couponCode;
        private String couponName;
        private BigDecimal parValue;
        private BigDecimal payAmount;
        private BigDecimal payableAmount;

        public String getCouponCode() {
            return couponCode;
        }

        public String getCouponName() {
            return couponName;
        }

        public BigDecimal getParValue() {
            return parValue;
        }

        public BigDecimal getPayAmount() {
            return payAmount;
        }

        public BigDecimal getPayableAmount() {
            return payableAmount;
        }
    }
}
