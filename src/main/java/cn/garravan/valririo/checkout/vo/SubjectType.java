/*
 * Four plain constants with ordinals 0 to 3 in declaration order.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 优惠主体：Goods/Others 为整行拆分前的主体，拆分后记为 Sell/Additional
 */
public enum SubjectType {
	Goods,
	Others,
	Sell,
	Additional
}
