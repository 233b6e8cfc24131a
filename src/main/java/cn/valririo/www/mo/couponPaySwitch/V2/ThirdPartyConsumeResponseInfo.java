package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;
import java.util.List;

/**
 * A V2 coupon consume answer: its discount code and the coupons consumed.
 */
public class ThirdPartyConsumeResponseInfo implements Serializable {

    private int discountCode;
    private List<ThirdPartyCommonCouponV2ConsumeResponseInfo> consumeInfo;

    public int getDiscountCode() {
        return discountCode;
    }

    public List<ThirdPartyCommonCouponV2ConsumeResponseInfo> getConsumeInfo() {
        return consumeInfo;
    }
}
