/*
 * Lists the four ways a discount can be expressed; the constants carry no data of their own.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 优惠计算方式：按折扣、按金额、按折后金额、按单价
 */
public enum CalculateType {
	Discount,
	Money,
	MoneyAfter,
	Price
}
