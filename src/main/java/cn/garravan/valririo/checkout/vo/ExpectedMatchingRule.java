/*
 * Keeps the list of expected rule items and finds them by the pair of discount type and rule uid.
 * The add methods keep that pair unique, while setExpectedRuleItems and the returned list can hold
 * any items. Lookups are linear and return the first match for the pair; the enable variants also
 * require the item to be selected.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 期望执行的优惠规则集合（收银员指定的套餐、积分兑换等）
 */
public class ExpectedMatchingRule {
	private List<ExpectedMatchingRuleItem> expectedRuleItems = new ArrayList<ExpectedMatchingRuleItem>();

	/**
	 * 新建一项（未加入集合）
	 */
	public ExpectedMatchingRuleItem initRuleItem(DiscountModelType discountType, long ruleUid, String ruleName) {
		ExpectedMatchingRuleItem item = new ExpectedMatchingRuleItem();
		item.setDiscountType(discountType);
		item.setRuleUid(ruleUid);
		item.setRuleName(ruleName);
		return item;
	}

	/**
	 * 按优惠类型和规则 uid 查找，没有时为 null
	 */
	public ExpectedMatchingRuleItem matchRuleItem(DiscountModelType discountType, long ruleUid) {
		for (ExpectedMatchingRuleItem item : this.expectedRuleItems) {
			// If the pair occurs more than once, the first item in list order wins.
			if (item.getDiscountType() == discountType && item.getRuleUid() == ruleUid) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 已有同类型同 uid 的项时返回该项，否则新建、加入并返回
	 */
	public ExpectedMatchingRuleItem addIfNotMatch(DiscountModelType discountType, long ruleUid) {
		ExpectedMatchingRuleItem item = this.matchRuleItem(discountType, ruleUid);
		if (item == null) {
			// Items created here get a null rule name. The returned object is the one now in the
			// list, so callers can fill it in place.
			item = this.initRuleItem(discountType, ruleUid, null);
			this.expectedRuleItems.add(item);
		}
		return item;
	}

	/**
	 * 没有同类型同 uid 的项时加入
	 */
	public void addIfNotMatch(ExpectedMatchingRuleItem ruleItem) {
		// When the pair is already present, the passed item is dropped and the caller's reference
		// is not part of the list; matchRuleItem returns the stored item.
		if (this.matchRuleItem(ruleItem.getDiscountType(), ruleItem.getRuleUid()) == null) {
			this.expectedRuleItems.add(ruleItem);
		}
	}

	/**
	 * 选用的同类型同 uid 项，没有或未选用时为 null
	 */
	public ExpectedMatchingRuleItem getEnableRuleItem(DiscountModelType discountType, long ruleUid) {
		ExpectedMatchingRuleItem item = this.matchRuleItem(discountType, ruleUid);
		// Only the first match for the pair is checked, so an unselected first match yields null.
		return item != null && item.getSelected() ? item : null;
	}

	/**
	 * 该类型下选用的各项，键为规则 uid
	 */
	public Map<Long, ExpectedMatchingRuleItem> getEnableRuleItemDict(DiscountModelType discountType) {
		Map<Long, ExpectedMatchingRuleItem> dict = new HashMap<Long, ExpectedMatchingRuleItem>();
		for (ExpectedMatchingRuleItem item : this.expectedRuleItems) {
			if (item.getDiscountType() == discountType && item.getSelected()) {
				// If two selected items share a rule uid, the later one in the list replaces the
				// earlier one in the map.
				dict.put(item.getRuleUid(), item);
			}
		}
		return dict;
	}

	public List<ExpectedMatchingRuleItem> getExpectedRuleItems() {
		return expectedRuleItems;
	}

	public void setExpectedRuleItems(List<ExpectedMatchingRuleItem> expectedRuleItems) {
		this.expectedRuleItems = expectedRuleItems;
	}
}
