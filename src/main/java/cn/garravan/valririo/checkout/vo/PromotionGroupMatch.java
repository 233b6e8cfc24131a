/*
 * Records one bind item of a standard set, the number of portions matched, and how much of it each
 * basket line supplies.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 标准套餐的匹配：绑定项、匹配的份数、各消费行占用的数量
 */
public class PromotionGroupMatch {
	private ExpectedMatchingBindItem bingItem;
	private int quantity;
	/**
	 * LinkedHashMap keeps the order in which lines were first added.
	 */
	private Map<BasketItem, BigDecimal> basketItemSort = new LinkedHashMap<BasketItem, BigDecimal>();

	public PromotionGroupMatch(ExpectedMatchingBindItem bingItem, int quantity) {
		this.bingItem = bingItem;
		this.quantity = quantity;
	}

	public void addItemQty(BasketItem basketItem, BigDecimal qty) {
		BigDecimal old = this.basketItemSort.get(basketItem);
		// Adds to any quantity already held; for example, 1 and then 2 for the same line gives 3.
		// getItemQty reads a line with no entry as zero.
		this.basketItemSort.put(basketItem, old == null ? qty : old.add(qty));
	}

	public BigDecimal getItemQty(BasketItem basketItem) {
		BigDecimal qty = this.basketItemSort.get(basketItem);
		return qty == null ? BigDecimal.ZERO : qty;
	}

	public Map<BasketItem, BigDecimal> getBasketItemSort() {
		return basketItemSort;
	}

	public ExpectedMatchingBindItem getBingItem() {
		return bingItem;
	}

	public int getQuantity() {
		return quantity;
	}

	public void setBasketItemSort(Map<BasketItem, BigDecimal> basketItemSort) {
		this.basketItemSort = basketItemSort;
	}

	public void setQuantity(int quantity) {
		this.quantity = quantity;
	}
}
