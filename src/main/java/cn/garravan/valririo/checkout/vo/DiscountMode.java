/*
 * Two pricing modes, passed through getTotalMoney to each basket line.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 优惠方式：参与促销 / 不参与促销
 */
public enum DiscountMode {
	Enjoy_Promotion,
	No_Enjoy_Promotion
}
