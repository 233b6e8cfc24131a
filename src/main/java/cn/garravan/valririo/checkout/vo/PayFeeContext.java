/*
 * Working data for spreading payment fees. It holds the order's basket lines and cards as passed
 * in, plus maps from each line or card to amounts, which callers fill through the getters. The
 * must-amount maps and the two prepaid limits are replaced from outside as a whole. Only
 * getExtTotalAmount derives a value.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 支付费用分摊的中间数据：各消费行分到的附加费用、购物卡与储值卡在各消费行和各卡上的金额
 */
public class PayFeeContext {
	/**
	 * The lists are stored as given, so changes the caller makes to them show here.
	 */
	private List<BasketItem> basketItems;
	private List<ShoppingCard> shoppingCards;
	private List<PrepaidCard> prepaidCards;
	// 抹零、服务费、小费分到各消费行的金额
	private Map<BasketItem, BigDecimal> basketItemExt = new HashMap<BasketItem, BigDecimal>();
	// 各消费行已被卡支付的金额
	private Map<BasketItem, BigDecimal> basketItemAmount = new HashMap<BasketItem, BigDecimal>();
	private Map<ShoppingCard, BigDecimal> shoppingCardAmount = new HashMap<ShoppingCard, BigDecimal>();
	private Map<PrepaidCard, BigDecimal> prepaidCardAmount = new HashMap<PrepaidCard, BigDecimal>();
	/**
	 * These maps are keyed by object, using the key type's equals and hashCode; a key with no
	 * entry reads as null, not zero.
	 */
	private Map<BasketItem, BigDecimal> basketItemMustAmount = new HashMap<BasketItem, BigDecimal>();
	private Map<ShoppingCard, BigDecimal> shoppingCardMustAmount = new HashMap<ShoppingCard, BigDecimal>();
	private Map<PrepaidCard, BigDecimal> prepaidCardMustAmount = new HashMap<PrepaidCard, BigDecimal>();
	// 储值卡可用与实际使用的剩余限额，null 为不限
	private BigDecimal prepaidRemainCanLimit;
	/**
	 * Both prepaid limits start as null until they are set.
	 */
	private BigDecimal prepaidRemainRealLimit;

	public PayFeeContext(List<BasketItem> basketItems, List<ShoppingCard> shoppingCards, List<PrepaidCard> prepaidCards) {
		this.basketItems = basketItems;
		this.shoppingCards = shoppingCards;
		this.prepaidCards = prepaidCards;
	}

	/**
	 * 各消费行附加费用合计
	 */
	public BigDecimal getExtTotalAmount() {
		// Adds every value in basketItemExt, and an empty map gives zero; for example, 0.30 and
		// 0.20 give 0.50.
		BigDecimal total = BigDecimal.ZERO;
		for (BigDecimal amount : this.basketItemExt.values()) {
			total = total.add(amount);
		}
		return total;
	}

	public Map<BasketItem, BigDecimal> getBasketItemAmount() {
		return basketItemAmount;
	}

	public Map<BasketItem, BigDecimal> getBasketItemExt() {
		return basketItemExt;
	}

	public List<BasketItem> getBasketItems() {
		return basketItems;
	}

	public Map<PrepaidCard, BigDecimal> getPrepaidCardAmount() {
		return prepaidCardAmount;
	}

	public Map<PrepaidCard, BigDecimal> getPrepaidCardMustAmount() {
		return prepaidCardMustAmount;
	}

	public List<PrepaidCard> getPrepaidCards() {
		return prepaidCards;
	}

	public BigDecimal getPrepaidRemainCanLimit() {
		return prepaidRemainCanLimit;
	}

	public BigDecimal getPrepaidRemainRealLimit() {
		return prepaidRemainRealLimit;
	}

	public Map<ShoppingCard, BigDecimal> getShoppingCardAmount() {
		return shoppingCardAmount;
	}

	public List<ShoppingCard> getShoppingCards() {
		return shoppingCards;
	}

	public void setBasketItemMustAmount(Map<BasketItem, BigDecimal> basketItemMustAmount) {
		// Replaces the whole map, so the previous map object is no longer referenced here.
		this.basketItemMustAmount = basketItemMustAmount;
	}

	public void setPrepaidCardMustAmount(Map<PrepaidCard, BigDecimal> prepaidCardMustAmount) {
		this.prepaidCardMustAmount = prepaidCardMustAmount;
	}

	public void setPrepaidRemainCanLimit(BigDecimal prepaidRemainCanLimit) {
		this.prepaidRemainCanLimit = prepaidRemainCanLimit;
	}

	public void setPrepaidRemainRealLimit(BigDecimal prepaidRemainRealLimit) {
		this.prepaidRemainRealLimit = prepaidRemainRealLimit;
	}

	public void setShoppingCardMustAmount(Map<ShoppingCard, BigDecimal> shoppingCardMustAmount) {
		this.shoppingCardMustAmount = shoppingCardMustAmount;
	}
}
