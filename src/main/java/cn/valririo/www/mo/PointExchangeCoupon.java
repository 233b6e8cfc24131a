/*
 * Pairs one coupon definition with the customer coupon codes issued for it. getCodes returns the
 * stored array itself, not a copy.
 */
package cn.valririo.www.mo;

import cn.valririo.www.vo.CustomerPromotionCoupon;
import cn.valririo.www.vo.SdkPromotionCoupon;

/**
 * A coupon got for points, with its codes.
 */
public class PointExchangeCoupon {

    private SdkPromotionCoupon coupon;
    private CustomerPromotionCoupon[] codes;

    public SdkPromotionCoupon getCoupon() {
        return coupon;
    }

    public CustomerPromotionCoupon[] getCodes() {
        return codes;
    }
}
