package cn.valririo.www.mo.couponPaySwitch.V2;

import java.io.Serializable;

/**
 * One discount of a V2 coupon consume.
 */
public class ThirdPartyCouponDiscountInfoV2 implements Serializable {
}
