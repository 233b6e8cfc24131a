/*
 * Records how many portions of one expected rule item a discount used, and how many each bind item
 * used; DiscountCompositeGroup sums expectedCount across these records.
 */
package cn.garravan.valririo.checkout.vo;

import java.util.HashMap;
import java.util.Map;

/**
 * 一次优惠实际用到的期望规则项：用了几份，各绑定项各用了几份
 */
public class ExpectedMatchedRuleItem {
	private ExpectedMatchingRuleItem expectedRuleItem;
	private int expectedCount;
	private Map<ExpectedMatchingBindItem, Integer> bindItemDict = new HashMap<ExpectedMatchingBindItem, Integer>();

	public ExpectedMatchedRuleItem(ExpectedMatchingRuleItem expectedRuleItem, int expectedCount) {
		this.expectedRuleItem = expectedRuleItem;
		this.expectedCount = expectedCount;
	}

	/**
	 * 份数按绑定项累加
	 */
	public void addBindItem(Map<ExpectedMatchingBindItem, Integer> bindItems) {
		// Adds counts per key, with keys matched by the bind item's equals and hashCode; for
		// example, {A:1} plus {A:2, B:1} gives {A:3, B:1}. The passed map is only read.
		for (Map.Entry<ExpectedMatchingBindItem, Integer> entry : bindItems.entrySet()) {
			Integer count = this.bindItemDict.get(entry.getKey());
			this.bindItemDict.put(entry.getKey(), (count == null ? 0 : count) + entry.getValue());
		}
	}

	public Map<ExpectedMatchingBindItem, Integer> getBindItemDict() {
		return bindItemDict;
	}

	public int getExpectedCount() {
		return expectedCount;
	}

	public ExpectedMatchingRuleItem getExpectedRuleItem() {
		return expectedRuleItem;
	}

	public void setBindItemDict(Map<ExpectedMatchingBindItem, Integer> bindItemDict) {
		this.bindItemDict = bindItemDict;
	}

	public void setExpectedCount(int expectedCount) {
		this.expectedCount = expectedCount;
	}
}
