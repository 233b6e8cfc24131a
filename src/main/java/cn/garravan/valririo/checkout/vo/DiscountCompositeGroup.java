/*
 * Collects, for one discount model, the per-line detail records (DiscountComposite) it produced,
 * plus the models it may or may not stack with, the expected rule items it used, its use count and
 * the privilege card discount money. The credential, discount and finance offset totals are summed
 * from the composite list on each call, so they follow any composites added later. getTotalMoney
 * asks each distinct basket line for its money under this group's model. The add methods only
 * accumulate, and callers read the live lists through the getters.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 一次优惠（一个优惠模型的一次或多次使用）在各消费行上的明细集合
 */
public class DiscountCompositeGroup implements Cloneable {
	/**
	 * The model whose uses this group records; it is fixed at construction and passed to each
	 * basket line when getTotalMoney prices it.
	 */
	private DiscountModel discountModel;
	/**
	 * Kept distinct by equals through addDiscountComposite, but setDiscountComposites stores any
	 * list exactly as given.
	 */
	private List<DiscountComposite> discountComposites = new ArrayList<DiscountComposite>();
	// 可与本优惠叠加的模型
	private List<DiscountModel> combinedDiscountModels = new ArrayList<DiscountModel>();
	// 与本优惠互斥的模型
	private List<DiscountModel> uncombinedDiscountModels = new ArrayList<DiscountModel>();
	private List<ExpectedMatchedRuleItem> expectedRuleItems = new ArrayList<ExpectedMatchedRuleItem>();
	private int useCount;
	/**
	 * Starts at zero so addPrivilegeCardDiscountMoney can add to it without a null check.
	 */
	private BigDecimal privilegeCardDiscountMoney = BigDecimal.ZERO;
	// 促销价高于会员价时是否执行会员价
	private boolean exeLowerCustomerPrice = true;

	public DiscountCompositeGroup(DiscountModel discountModel) {
		this.discountModel = discountModel;
	}

	public void addCombinedDiscountModel(DiscountModel model) {
		this.combinedDiscountModels.add(model);
	}

	public void addUncombinedDiscountModel(DiscountModel model) {
		this.uncombinedDiscountModels.add(model);
	}

	/**
	 * Skips a composite already in the list, so adding the same record twice does not double the
	 * totals below.
	 */
	public void addDiscountComposite(DiscountComposite composite) {
		if (!this.discountComposites.contains(composite)) {
			this.discountComposites.add(composite);
		}
	}

	public void addExpectedRuleItem(ExpectedMatchedRuleItem item) {
		this.expectedRuleItems.add(item);
	}

	public void addPrivilegeCardDiscountMoney(BigDecimal money) {
		// BigDecimal is immutable, so the sum replaces the field, and a clone made earlier keeps
		// its own old value.
		this.privilegeCardDiscountMoney = this.privilegeCardDiscountMoney.add(money);
	}

	public void addUseCount(int count) {
		this.useCount += count;
	}

	/**
	 * 浅拷贝，列表与原分组共用；需要独立列表时由调用方替换
	 */
	@Override
	public DiscountCompositeGroup clone() {
		// The list fields are copied as references, so calling an add method on the clone also
		// changes the original until the clone's lists are replaced. useCount and the money value
		// are independent per copy.
		try {
			return (DiscountCompositeGroup) super.clone();
		} catch (CloneNotSupportedException e) {
			// The class implements Cloneable, so super.clone does not throw here; the wrap only
			// satisfies the checked signature.
			throw new IllegalStateException(e);
		}
	}

	public int getExpectedQuantity() {
		// Sums expectedCount over the expected rule items; for example, counts 2 and 1 give 3, and
		// an empty list gives 0.
		int quantity = 0;
		for (ExpectedMatchedRuleItem item : this.expectedRuleItems) {
			quantity += item.getExpectedCount();
		}
		return quantity;
	}

	public BigDecimal getTotalCredentialMoney() {
		BigDecimal total = BigDecimal.ZERO;
		for (DiscountComposite composite : this.discountComposites) {
			total = total.add(composite.getCredentialMoney());
		}
		return total;
	}

	public BigDecimal getTotalDiscountMoney() {
		BigDecimal total = BigDecimal.ZERO;
		for (DiscountComposite composite : this.discountComposites) {
			total = total.add(composite.getDiscountMoney());
		}
		return total;
	}

	public BigDecimal getTotalFinaOffsetMoney() {
		// Only composites flagged as open income count; for example, offsets 5 (open) and 3 (not
		// open) give 5.
		BigDecimal total = BigDecimal.ZERO;
		for (DiscountComposite composite : this.discountComposites) {
			if (composite.isOpenIncome()) {
				total = total.add(composite.getFinaOffsetMoney());
			}
		}
		return total;
	}

	/**
	 * 分组所涉消费行（各计一次）的折后金额合计
	 */
	public BigDecimal getTotalMoney(DiscountMode mode, SubjectType subjectType) {
		// A basket line can appear in several composites, so the items list makes each line count
		// once; for example, composites on lines A, A and B add the totals of A and B once each.
		BigDecimal total = BigDecimal.ZERO;
		List<BasketItem> items = new ArrayList<BasketItem>();
		for (DiscountComposite composite : this.discountComposites) {
			BasketItem item = composite.getBasketItem();
			if (!items.contains(item)) {
				items.add(item);
				total = total.add(item.getTotalMoney(this.discountModel, mode, subjectType));
			}
		}
		return total;
	}

	public List<DiscountModel> getCombinedDiscountModels() {
		return combinedDiscountModels;
	}

	public List<DiscountComposite> getDiscountComposites() {
		return discountComposites;
	}

	public DiscountModel getDiscountModel() {
		return discountModel;
	}

	public List<ExpectedMatchedRuleItem> getExpectedRuleItems() {
		return expectedRuleItems;
	}

	public BigDecimal getPrivilegeCardDiscountMoney() {
		return privilegeCardDiscountMoney;
	}

	public List<DiscountModel> getUncombinedDiscountModels() {
		return uncombinedDiscountModels;
	}

	public int getUseCount() {
		return useCount;
	}

	public boolean isExeLowerCustomerPrice() {
		return exeLowerCustomerPrice;
	}

	public void setCombinedDiscountModels(List<DiscountModel> combinedDiscountModels) {
		this.combinedDiscountModels = combinedDiscountModels;
	}

	public void setDiscountComposites(List<DiscountComposite> discountComposites) {
		this.discountComposites = discountComposites;
	}

	public void setExeLowerCustomerPrice(boolean exeLowerCustomerPrice) {
		this.exeLowerCustomerPrice = exeLowerCustomerPrice;
	}

	public void setExpectedRuleItems(List<ExpectedMatchedRuleItem> expectedRuleItems) {
		this.expectedRuleItems = expectedRuleItems;
	}

	public void setPrivilegeCardDiscountMoney(BigDecimal privilegeCardDiscountMoney) {
		this.privilegeCardDiscountMoney = privilegeCardDiscountMoney;
	}

	public void setUncombinedDiscountModels(List<DiscountModel> uncombinedDiscountModels) {
		this.uncombinedDiscountModels = uncombinedDiscountModels;
	}

	public void setUseCount(int useCount) {
		this.useCount = useCount;
	}
}
