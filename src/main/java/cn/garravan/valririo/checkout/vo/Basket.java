/*
 * Wraps the list of basket items that take part in a calculation; the list starts empty, and the
 * setter replaces it whole.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物篮：参与计算的消费行
 */
public class Basket {
	private List<BasketItem> basketItems = new ArrayList<BasketItem>();

	public List<BasketItem> getBasketItems() {
		return basketItems;
	}

	public void setBasketItems(List<BasketItem> basketItems) {
		this.basketItems = basketItems;
	}
}
