/*
 * Pairs a CartItem with a count of uses; the item is fixed at construction and only the count can
 * change afterwards.
 */
package cn.garravan.valririo.checkout.vo;

import app.checkout.model.CartItem;

/**
 * 选用的会员次卡及使用次数
 */
public class SelectPassProduct {
	private CartItem passProduct;
	private int useTimes;

	public SelectPassProduct(CartItem passProduct, int useTimes) {
		this.passProduct = passProduct;
		this.useTimes = useTimes;
	}

	public CartItem getPassProduct() {
		return passProduct;
	}

	public int getUseTimes() {
		return useTimes;
	}

	public void setUseTimes(int useTimes) {
		this.useTimes = useTimes;
	}
}
