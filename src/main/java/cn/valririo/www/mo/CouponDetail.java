package cn.valririo.www.mo;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * One coupon code found for a customer, with what it pays and what the platform adds.
 */
public class CouponDetail implements Serializable {

    private String code;
    private BigDecimal payAmount;
    private BigDecimal platformAmount;

    public String getCode() {
        return code;
    }

    public BigDecimal getPayAmount() {
        return payAmount;
    }

    public BigDecimal getPlatformAmount() {
        return platformAmount;
    }
}
