package cn.garravan.valririo.checkout.vo;

/**
 * 本单未使用的优惠券项（计算结果缓存的元素类型）
 */
public class UnusedCouponItem {
}
