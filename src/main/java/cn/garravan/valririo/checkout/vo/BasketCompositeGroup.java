/*
 * Pairs a list of copied basket items with the discount groups that belong to them; both lists are
 * fixed at construction, and the getters return those same list objects without copying.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.List;

/**
 * 复制出的消费行及其优惠分组
 */
public class BasketCompositeGroup {
	private List<BasketItem> basketItems;
	private List<DiscountCompositeGroup> discountCompositeGroups;

	public BasketCompositeGroup(List<BasketItem> basketItems, List<DiscountCompositeGroup> discountCompositeGroups) {
		this.basketItems = basketItems;
		this.discountCompositeGroups = discountCompositeGroups;
	}

	public List<BasketItem> getBasketItems() {
		return basketItems;
	}

	public List<DiscountCompositeGroup> getDiscountCompositeGroups() {
		return discountCompositeGroups;
	}
}
