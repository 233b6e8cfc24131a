package cn.valririo.www.mo;

/**
 * A coupon a customer got by a recharge.
 */
public class CustomerUidGetCoupon {
}
