/*
 * Describes one rule the cashier expects to apply, keyed by discount type and rule uid, with its
 * bind items, sub-items and assigned basket items. The two add methods keep bind items unique by
 * match key. They differ only in whether a repeat raises the stored count or is ignored.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 期望执行的一条优惠规则（按优惠类型与规则 uid），带绑定的商品组合
 */
public class ExpectedMatchingRuleItem {
	private DiscountModelType discountType;
	private long ruleUid;
	private String ruleName;
	// 是否选用该规则
	private boolean selected = true;
	// 期望的匹配次数，null 为不限
	private Integer matchCount;
	private List<ExpectedMatchingBindItem> bindItems = new ArrayList<ExpectedMatchingBindItem>();
	private List<ExpectedMatchingRuleItem> subItems = new ArrayList<ExpectedMatchingRuleItem>();
	/**
	 * Created empty so that addBasketItem can be called through getAssignItem straight away.
	 */
	private ExpectedMatchingAssignItem assignItem = new ExpectedMatchingAssignItem();

	/**
	 * 匹配键相同的绑定项合为一项，份数相加
	 */
	public void addBindItem(ExpectedMatchingBindItem bindItem) {
		// For example, a stored key K with count 1 plus a new K with count 2 leaves one item with
		// count 3. The new object is not kept, so later changes to it are not seen here.
		ExpectedMatchingBindItem same = this.findBindItem(bindItem.getMatchKey());
		if (same != null) {
			same.setMatchCount(same.getMatchCount() + bindItem.getMatchCount());
		} else {
			this.bindItems.add(bindItem);
		}
	}

	/**
	 * 已有匹配键相同的绑定项时不加入
	 */
	public void addBindItemIfNotMatch(ExpectedMatchingBindItem bindItem) {
		// A repeat leaves the stored count unchanged, unlike addBindItem.
		if (this.findBindItem(bindItem.getMatchKey()) == null) {
			this.bindItems.add(bindItem);
		}
	}

	private ExpectedMatchingBindItem findBindItem(String matchKey) {
		// Linear scan comparing match keys by string equality; returns null when none matches.
		for (ExpectedMatchingBindItem item : this.bindItems) {
			if (item.getMatchKey().equals(matchKey)) {
				return item;
			}
		}
		return null;
	}

	public ExpectedMatchingAssignItem getAssignItem() {
		return assignItem;
	}

	public List<ExpectedMatchingBindItem> getBindItems() {
		return bindItems;
	}

	public DiscountModelType getDiscountType() {
		return discountType;
	}

	public Integer getMatchCount() {
		return matchCount;
	}

	public long getRuleUid() {
		return ruleUid;
	}

	public boolean getSelected() {
		return selected;
	}

	public List<ExpectedMatchingRuleItem> getSubItems() {
		return subItems;
	}

	public void setBindItems(List<ExpectedMatchingBindItem> bindItems) {
		this.bindItems = bindItems;
	}

	public void setDiscountType(DiscountModelType discountType) {
		this.discountType = discountType;
	}

	public void setRuleName(String ruleName) {
		this.ruleName = ruleName;
	}

	public void setRuleUid(long ruleUid) {
		this.ruleUid = ruleUid;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
