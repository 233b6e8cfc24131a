/*
 * Records how much of one basket line a promotion selected, together with the credential money,
 * the discount money, the shopping-card money and the privilege-card times spent on it. Card usage
 * is summed per card in hash maps. merge folds another selection of the same line into this one by
 * adding every figure. The total-money methods price only the selected quantity, and reuse the
 * line's own total when the whole line is selected instead of rebuilding it from the unit price.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import app.util2.DecimalUtils;

/**
 * 促销选中的消费行及其使用数量，以及为此使用的购物卡金额和会员权益卡次数
 */
public class SelectBasketItem {
	private BasketItem basketItem;
	private BigDecimal useQuantity;
	/**
	 * Both amounts start at zero, so merge can add to them until a setter stores null.
	 */
	private BigDecimal credentialMoney = BigDecimal.ZERO;
	private BigDecimal discountMoney = BigDecimal.ZERO;
	/**
	 * ShoppingCard defines no equals or hashCode, so each card object is its own key: two objects
	 * with the same uid are counted apart.
	 */
	private Map<ShoppingCard, BigDecimal> selectShoppingCards = new HashMap<ShoppingCard, BigDecimal>();
	private Map<CustomerPrivilegeCardItem, Integer> selectPrivilegeCards = new HashMap<CustomerPrivilegeCardItem, Integer>();

	/**
	 * useQuantity must not be null, because addUseQuantity, merge and both total methods call
	 * methods on it.
	 */
	public SelectBasketItem(BasketItem basketItem, BigDecimal useQuantity) {
		this.basketItem = basketItem;
		this.useQuantity = useQuantity;
	}

	public void addUsePrivilegeCard(CustomerPrivilegeCardItem cardItem, int times) {
		Integer used = this.selectPrivilegeCards.get(cardItem);
		// A card seen for the first time starts from 0. For example, 2 times and then 3 times
		// leaves 5.
		this.selectPrivilegeCards.put(cardItem, (used == null ? 0 : used) + times);
	}

	public void addUseQuantity(BigDecimal quantity) {
		this.useQuantity = this.useQuantity.add(quantity);
	}

	public void addUseShoppingCard(ShoppingCard card, BigDecimal money) {
		BigDecimal used = this.selectShoppingCards.get(card);
		// The first use stores money as given, and later uses add to it. For example, 10.00 and
		// then 5.50 gives 15.50.
		this.selectShoppingCards.put(card, used == null ? money : used.add(money));
	}

	/**
	 * 同一消费行的另一次选中：数量、金额、卡的使用都相加
	 */
	public void merge(SelectBasketItem other) {
		// The other selection's basket item is not compared with this one, so callers must merge
		// only selections of the same line.
		this.useQuantity = this.useQuantity.add(other.getUseQuantity());
		this.credentialMoney = this.credentialMoney.add(other.getCredentialMoney());
		this.discountMoney = this.discountMoney.add(other.getDiscountMoney());
		// Going through the add methods keeps per-card sums, so a card present in both selections
		// ends with the two amounts added.
		for (Map.Entry<ShoppingCard, BigDecimal> entry : other.getSelectShoppingCards().entrySet()) {
			this.addUseShoppingCard(entry.getKey(), entry.getValue());
		}
		for (Map.Entry<CustomerPrivilegeCardItem, Integer> entry : other.getSelectPrivilegeCards().entrySet()) {
			this.addUsePrivilegeCard(entry.getKey(), entry.getValue());
		}
	}

	/**
	 * 选中数量的折后金额：整行选中时为整行金额，否则为单价乘数量
	 */
	public BigDecimal getTotalMoney(DiscountModel model, DiscountMode mode, SubjectType type) {
		// compareTo ignores scale, so a use of 3.0 against a line quantity of 3 counts as the
		// whole line and takes the line's own total.
		if (this.useQuantity.compareTo(this.basketItem.getQuantity()) == 0) {
			return this.basketItem.getTotalMoney(model, mode, type);
		}
		// For a partial selection, the unit price is multiplied by the used quantity and rounded
		// once by DecimalUtils.roundMoney. For example, price 3.333 × 2 rounds from 6.666.
		return DecimalUtils.roundMoney(this.basketItem.getTotalPrice(model, mode, type).multiply(this.useQuantity));
	}

	/**
	 * Applies the same whole-line test as getTotalMoney, using the basket item's original-money
	 * and original-price figures.
	 */
	public BigDecimal getTotalOriginalMoney(DiscountModel model, DiscountMode mode, SubjectType type) {
		if (this.useQuantity.compareTo(this.basketItem.getQuantity()) == 0) {
			return this.basketItem.getTotalOriginalMoney(model, mode, type);
		}
		return DecimalUtils.roundMoney(this.basketItem.getTotalOriginalPrice(model, mode, type).multiply(this.useQuantity));
	}

	/**
	 * Sums the amounts over all cards; the result is zero when no card was used.
	 */
	public BigDecimal getTotalUseMoneyInShoppingCard() {
		BigDecimal total = BigDecimal.ZERO;
		for (BigDecimal money : this.selectShoppingCards.values()) {
			total = total.add(money);
		}
		return total;
	}

	/**
	 * Sums the times over all card items in int; the result is 0 when none was used.
	 */
	public int getTotalUseTimesInPrivilegeCard() {
		int total = 0;
		for (Integer times : this.selectPrivilegeCards.values()) {
			total += times;
		}
		return total;
	}

	/**
	 * A card never used for this selection reads as zero, not null.
	 */
	public BigDecimal getUseMoneyInShoppingCard(ShoppingCard card) {
		BigDecimal money = this.selectShoppingCards.get(card);
		return money == null ? BigDecimal.ZERO : money;
	}

	public int getUseTimesInPrivilegeCard(CustomerPrivilegeCardItem cardItem) {
		Integer times = this.selectPrivilegeCards.get(cardItem);
		return times == null ? 0 : times;
	}

	public BasketItem getBasketItem() {
		return basketItem;
	}

	public BigDecimal getCredentialMoney() {
		return credentialMoney;
	}

	public BigDecimal getDiscountMoney() {
		return discountMoney;
	}

	/**
	 * Returns the live map, so changes made through it change this selection's counts.
	 */
	public Map<CustomerPrivilegeCardItem, Integer> getSelectPrivilegeCards() {
		return selectPrivilegeCards;
	}

	/**
	 * Returns the live map, so changes made through it change the amounts merge and the totals
	 * read.
	 */
	public Map<ShoppingCard, BigDecimal> getSelectShoppingCards() {
		return selectShoppingCards;
	}

	public BigDecimal getUseQuantity() {
		return useQuantity;
	}

	public void setBasketItem(BasketItem basketItem) {
		this.basketItem = basketItem;
	}

	public void setCredentialMoney(BigDecimal credentialMoney) {
		this.credentialMoney = credentialMoney;
	}

	public void setDiscountMoney(BigDecimal discountMoney) {
		this.discountMoney = discountMoney;
	}

	public void setUseQuantity(BigDecimal useQuantity) {
		this.useQuantity = useQuantity;
	}
}
