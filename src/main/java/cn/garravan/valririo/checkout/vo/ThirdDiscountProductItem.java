/*
 * Adds only a batch uid, read through its getter, to ThirdDiscountItem.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 第三方优惠中的单个商品（按消费行批次对应）
 */
public class ThirdDiscountProductItem extends ThirdDiscountItem {
	private long batchUid;

	public long getBatchUid() {
		return batchUid;
	}
}
