/*
 * Holds one category uid, a long that stays 0 until set.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 购物卡可用的商品类别
 */
public class ShoppingCardBasis {
	private long categoryUid;

	public long getCategoryUid() {
		return categoryUid;
	}

	public void setCategoryUid(long categoryUid) {
		this.categoryUid = categoryUid;
	}
}
