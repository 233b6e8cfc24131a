/*
 * Names the two ways lines are rearranged after calculation: merged together or split apart.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 计算后消费行的合并 / 拆分方式
 */
public enum BasketItemDiscountMergeType {
	MERGE,
	SPLIT
}
