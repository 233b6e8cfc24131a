/*
 * The constant's name becomes part of ExpectedMatchingBasketItem match keys.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 商品参与促销的方式
 */
public enum EnjoyPromotionType {
	Normal,
	Promotion,
	Both
}
