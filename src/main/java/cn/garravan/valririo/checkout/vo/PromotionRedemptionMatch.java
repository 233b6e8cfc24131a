/*
 * Records one redemption match: the promotion, how many times it matched, the basket lines taken
 * at the redemption price with their quantities, the lines consumed to meet the money requirement,
 * and how many portions each expected bind item accounted for. The add methods accumulate per key.
 * The getters return the live collections, except getRedemptionDict and getRedemptionProductUids,
 * which build fresh copies.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.OrderSummary;

/**
 * 换购的一次匹配：换购的商品及数量、为满足金额而消耗的商品及数量
 */
public class PromotionRedemptionMatch extends PromotionMatch {
	private OrderSummary promotion;
	private int quantity;
	private SortData<BasketItem, SelectBasketItem> redemptionBasketItemDict = new SortData<BasketItem, SelectBasketItem>();
	private Map<BasketItem, BigDecimal> consumeDict = new HashMap<BasketItem, BigDecimal>();
	private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new HashMap<ExpectedMatchingBindItem, Integer>();

	public PromotionRedemptionMatch(OrderSummary promotion, int quantity, ExpectedMatchingBindItem expectMatchItem) {
		this.promotion = promotion;
		this.quantity = quantity;
		// With no expected bind item the dict stays empty and getExpectMatchCount returns 0, even
		// when quantity is positive.
		if (expectMatchItem != null) {
			this.expectedItemDict.put(expectMatchItem, quantity);
		}
	}

	public void addQuantity(int quantity) {
		// Changes only the match count and leaves expectedItemDict as it is, so the two values can
		// differ.
		this.quantity += quantity;
	}

	public void addConsumeQty(BasketItem basketItem, BigDecimal qty) {
		// Accumulates per line; for example, 1 and then 0.5 for one line gives 1.5.
		BigDecimal old = this.consumeDict.get(basketItem);
		this.consumeDict.put(basketItem, old == null ? qty : old.add(qty));
	}

	public void addExpectBindItem(ExpectedMatchingBindItem item, Integer qty) {
		Integer old = this.expectedItemDict.get(item);
		this.expectedItemDict.put(item, (old == null ? 0 : old) + qty);
	}

	public void addRedemptionBasketItem(BasketItem basketItem, BigDecimal qty) {
		this.addRedemptionBasketItem(new SelectBasketItem(basketItem, qty));
	}

	/**
	 * 同一消费行再次换购时合并到已有的选中项
	 */
	public void addRedemptionBasketItem(SelectBasketItem selectBasketItem) {
		// The first object stored for a line stays in the dict and absorbs later ones through
		// merge.
		SelectBasketItem old = this.redemptionBasketItemDict.getData(selectBasketItem.getBasketItem());
		if (old == null) {
			this.redemptionBasketItemDict.addData(selectBasketItem.getBasketItem(), selectBasketItem);
		} else {
			old.merge(selectBasketItem);
		}
	}

	public int getExpectMatchCount() {
		// For example, constructing with quantity 2 and item X and then calling
		// addExpectBindItem(X, 1) gives 3.
		int count = 0;
		for (Integer qty : this.expectedItemDict.values()) {
			count += qty;
		}
		return count;
	}

	/**
	 * 换购的消费行及数量
	 */
	public Map<BasketItem, BigDecimal> getRedemptionDict() {
		// A new map is built on each call, so edits to it do not reach the match.
		Map<BasketItem, BigDecimal> dict = new HashMap<BasketItem, BigDecimal>();
		for (SelectBasketItem item : this.redemptionBasketItemDict.getDatas()) {
			dict.put(item.getBasketItem(), item.getUseQuantity());
		}
		return dict;
	}

	public BigDecimal getRedemptionMatchQuantity(BasketItem basketItem) {
		SelectBasketItem item = this.redemptionBasketItemDict.getData(basketItem);
		// A line that was never redeemed gives zero.
		return item == null ? BigDecimal.ZERO : item.getUseQuantity();
	}

	public List<Long> getRedemptionProductUids() {
		// Several lines of the same product yield one uid, in first-seen order.
		List<Long> uids = new ArrayList<Long>();
		for (SelectBasketItem item : this.redemptionBasketItemDict.getDatas()) {
			long uid = item.getBasketItem().getProductUid();
			if (!uids.contains(uid)) {
				uids.add(uid);
			}
		}
		return uids;
	}

	public Map<BasketItem, BigDecimal> getConsumeDict() {
		return consumeDict;
	}

	public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
		return expectedItemDict;
	}

	public OrderSummary getPromotion() {
		return promotion;
	}

	public int getQuantity() {
		return quantity;
	}

	public SortData<BasketItem, SelectBasketItem> getRedemptionBasketItemDict() {
		return redemptionBasketItemDict;
	}

	public void setConsumeDict(Map<BasketItem, BigDecimal> consumeDict) {
		this.consumeDict = consumeDict;
	}
}
