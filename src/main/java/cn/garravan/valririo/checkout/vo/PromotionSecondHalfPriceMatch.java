/*
 * Records one second-half-price match: the promotion, its match count, the quantity each basket
 * line supplies at normal price and at half price, and the portions per expected bind item. Both
 * product maps keep first-insertion order and accumulate per line. The two getMatchQuantity
 * overloads total the use of a line or of a batch across both maps.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import app.checkout.model.MemberOrderSummary;

/**
 * 第二件半价的匹配：原价商品与半价商品各自的数量
 */
public class PromotionSecondHalfPriceMatch extends PromotionMatch {
	private MemberOrderSummary promotion;
	private int quantity;
	private Map<BasketItem, BigDecimal> normalProducts = new LinkedHashMap<BasketItem, BigDecimal>();
	private Map<BasketItem, BigDecimal> secondHalfProducts = new LinkedHashMap<BasketItem, BigDecimal>();
	private Map<ExpectedMatchingBindItem, Integer> expectedItemDict = new HashMap<ExpectedMatchingBindItem, Integer>();

	public PromotionSecondHalfPriceMatch(MemberOrderSummary promotion, int quantity, ExpectedMatchingBindItem expectMatchItem) {
		this.promotion = promotion;
		this.quantity = quantity;
		// Without an expected bind item the dict starts empty.
		if (expectMatchItem != null) {
			this.expectedItemDict.put(expectMatchItem, quantity);
		}
	}

	public void addQuantity(int quantity) {
		// Leaves expectedItemDict untouched.
		this.quantity += quantity;
	}

	public void addExpectBindItem(ExpectedMatchingBindItem item, int qty) {
		Integer old = this.expectedItemDict.get(item);
		this.expectedItemDict.put(item, (old == null ? 0 : old) + qty);
	}

	public void addNormalProduct(BasketItem basketItem, BigDecimal qty) {
		// Adds to any existing quantity; for example, 1 and then 1 gives 2.
		BigDecimal old = this.normalProducts.get(basketItem);
		this.normalProducts.put(basketItem, old == null ? qty : old.add(qty));
	}

	public void addSecondHalfProduct(BasketItem basketItem, BigDecimal qty) {
		BigDecimal old = this.secondHalfProducts.get(basketItem);
		this.secondHalfProducts.put(basketItem, old == null ? qty : old.add(qty));
	}

	/**
	 * 消费行在原价与半价两边占用的数量合计
	 */
	public BigDecimal getMatchQuantity(BasketItem basketItem) {
		// For example, a line with 1 at normal price and 1 at half price gives 2; a line in
		// neither map gives 0.
		BigDecimal qty = BigDecimal.ZERO;
		if (this.normalProducts.containsKey(basketItem)) {
			qty = qty.add(this.normalProducts.get(basketItem));
		}
		if (this.secondHalfProducts.containsKey(basketItem)) {
			qty = qty.add(this.secondHalfProducts.get(basketItem));
		}
		return qty;
	}

	/**
	 * 某批次的消费行在两边占用的数量合计
	 */
	public BigDecimal getMatchQuantity(long batchUid) {
		// Sums every line with a matching batch uid, across both maps; for example, lines A and B
		// of batch 4, with 1 at normal price on A and 1 at half price on B, give 2.
		BigDecimal qty = BigDecimal.ZERO;
		for (Map.Entry<BasketItem, BigDecimal> entry : this.normalProducts.entrySet()) {
			if (entry.getKey().getBatchUid() == batchUid) {
				qty = qty.add(entry.getValue());
			}
		}
		for (Map.Entry<BasketItem, BigDecimal> entry : this.secondHalfProducts.entrySet()) {
			if (entry.getKey().getBatchUid() == batchUid) {
				qty = qty.add(entry.getValue());
			}
		}
		return qty;
	}

	public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict() {
		return expectedItemDict;
	}

	public Map<BasketItem, BigDecimal> getNormalProducts() {
		return normalProducts;
	}

	public MemberOrderSummary getPromotion() {
		return promotion;
	}

	public int getQuantity() {
		return quantity;
	}

	public Map<BasketItem, BigDecimal> getSecondHalfProducts() {
		return secondHalfProducts;
	}

	public void setNormalProducts(Map<BasketItem, BigDecimal> normalProducts) {
		this.normalProducts = normalProducts;
	}

	public void setSecondHalfProducts(Map<BasketItem, BigDecimal> secondHalfProducts) {
		this.secondHalfProducts = secondHalfProducts;
	}
}
