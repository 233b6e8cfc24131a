/*
 * Carries one shopping card's uid, balance, the amount to use from it, a can-use amount and a
 * real-use amount, together with its rule uid, rule record, category list and product selection
 * rule. Every field is a plain bean property: none is derived from another, and no amount is
 * checked against the balance or against the others.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.checkout.model.PaymentRecord;

/**
 * 购物卡：余额、本次要用的金额，以及计算出的可用和实际使用金额
 */
public class ShoppingCard {
	private long uid;
	private BigDecimal balance = BigDecimal.ZERO;
	/**
	 * Unlike the other amounts, useAmount has no default and stays null until setUseAmount is
	 * called.
	 */
	private BigDecimal useAmount;
	/**
	 * Both computed amounts default to zero until their setters store a value.
	 */
	private BigDecimal canUseAmount = BigDecimal.ZERO;
	private BigDecimal realUseAmount = BigDecimal.ZERO;
	private long shoppingCardRuleUid;
	/**
	 * The rule record is stored apart from shoppingCardRuleUid, and nothing here keeps the two in
	 * step.
	 */
	private PaymentRecord shoppingCardRule;
	/**
	 * Starts empty; setShoppingCardBasiss replaces the list with the one passed, and the getter
	 * returns that same list.
	 */
	private List<ShoppingCardBasis> shoppingCardBasiss = new ArrayList<ShoppingCardBasis>();
	/**
	 * Null until set; there is no default selection rule.
	 */
	private ShoppingCardProductSelectionRule selectionRule;

	public BigDecimal getBalance() {
		return balance;
	}

	public ShoppingCardProductSelectionRule getSelectionRule() {
		return selectionRule;
	}

	public List<ShoppingCardBasis> getShoppingCardBasiss() {
		return shoppingCardBasiss;
	}

	public PaymentRecord getShoppingCardRule() {
		return shoppingCardRule;
	}

	public long getShoppingCardRuleUid() {
		return shoppingCardRuleUid;
	}

	public long getUid() {
		return uid;
	}

	public BigDecimal getUseAmount() {
		return useAmount;
	}

	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	public void setCanUseAmount(BigDecimal canUseAmount) {
		this.canUseAmount = canUseAmount;
	}

	public void setRealUseAmount(BigDecimal realUseAmount) {
		this.realUseAmount = realUseAmount;
	}

	public void setSelectionRule(ShoppingCardProductSelectionRule selectionRule) {
		this.selectionRule = selectionRule;
	}

	public void setShoppingCardBasiss(List<ShoppingCardBasis> shoppingCardBasiss) {
		this.shoppingCardBasiss = shoppingCardBasiss;
	}

	public void setShoppingCardRule(PaymentRecord shoppingCardRule) {
		this.shoppingCardRule = shoppingCardRule;
	}

	public void setShoppingCardRuleUid(long shoppingCardRuleUid) {
		this.shoppingCardRuleUid = shoppingCardRuleUid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public void setUseAmount(BigDecimal useAmount) {
		this.useAmount = useAmount;
	}
}
