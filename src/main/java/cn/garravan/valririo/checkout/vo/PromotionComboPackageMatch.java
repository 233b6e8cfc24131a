/*
 * Collects the combo matches inside one combo package, a CartSummary, keyed by each match's combo
 * in a SortData. A combo match for a combo already present is merged by feeding its selected
 * basket items into the stored match, so each combo keeps one entry. Totals and used quantities
 * are sums over the stored combo matches, and PromotionComboGroupMatch sums these again over its
 * packages.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.List;

import app.checkout.model.CartSummary;
import app.checkout.model.MoneyTotals;

public class PromotionComboPackageMatch
{
	
	public PromotionComboPackageMatch(CartSummary comboPackage)
	{
		super();
		this.comboPackage = comboPackage;
	}

	public void addComboMatch(PromotionComboMatch comboMatch)
	{
		MoneyTotals combo = comboMatch.getCombo();
		// For a combo already present, the passed match is dropped once its selections are merged.
		// Each selection then merges by basket item, so adding 2 and then 1 of one item on one
		// combo ends as a single selection that uses 3.
		PromotionComboMatch tempComboMatch = comboMatchSort.getData(combo);
		if(tempComboMatch == null)
		{
			comboMatchSort.addData(combo, comboMatch);
		}
		else
		{
			for (SelectBasketItem tempBasketMatch : comboMatch.getBasketMatchs())
			{
				tempComboMatch.addBasketMatch(tempBasketMatch);
			}
		}
	}
	
	public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode type,SubjectType subjectType)
	{
		BigDecimal totalMoney = BigDecimal.ZERO;
		for (PromotionComboMatch comboMatch : getComboMatchs())
		{
			totalMoney = totalMoney.add(comboMatch.getTotalMoney(discountModel,type,subjectType));
		}
		return totalMoney;
	}
	public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode type,SubjectType subjectType)
	{
		BigDecimal totalMoney = BigDecimal.ZERO;
		for (PromotionComboMatch comboMatch : getComboMatchs())
		{
			totalMoney = totalMoney.add(comboMatch.getTotalOriginalMoney(discountModel,type,subjectType));
		}
		return totalMoney;
	}
	
	public BigDecimal getUseQuantity(BasketItem basketItem)
	{
		// Counts only selections on this exact BasketItem across all combos; zero when no combo
		// holds it.
		BigDecimal selectQuantity = BigDecimal.ZERO;
		for (PromotionComboMatch comboMatch : getComboMatchs())
		{
			selectQuantity = selectQuantity.add(comboMatch.getUseQuantity(basketItem));
		}
		return selectQuantity;
	}
	
	public BigDecimal getUseQuantityByBatchUid(long batchUid)
	{
		BigDecimal selectQuantity = BigDecimal.ZERO;
		for (PromotionComboMatch comboMatch : getComboMatchs())
		{
			selectQuantity = selectQuantity.add(comboMatch.getUseQuantityByBatchUid(batchUid));
		}
		return selectQuantity;
	}
	
	public BigDecimal getUseQuantityByProductUid(long productUid)
	{
		BigDecimal selectQuantity = BigDecimal.ZERO;
		for (PromotionComboMatch comboMatch : getComboMatchs())
		{
			selectQuantity = selectQuantity.add(comboMatch.getUseQuantityByProductUid(productUid));
		}
		return selectQuantity;
	}
	
	/**
	 * Follows the expected item's match type: 1 sums by product uid across all combos, and any
	 * other value sums by batch uid.
	 */
	public BigDecimal getUseQuantity(ExpectedMatchingBasketItem expectItem)
	{
		// 1: 按商品匹配
		if(expectItem.getMatchType() == 1)
			return getUseQuantityByProductUid(expectItem.getProductUid());
		else
			return getUseQuantityByBatchUid(expectItem.getBatchUid());
	}

	private CartSummary comboPackage;
	public CartSummary getComboPackage()
	{
		return comboPackage;
	}

	public void setComboPackage(CartSummary comboPackage)
	{
		this.comboPackage = comboPackage;
	}
	
	private SortData<MoneyTotals, PromotionComboMatch> comboMatchSort = new SortData<MoneyTotals, PromotionComboMatch>();
	public SortData<MoneyTotals, PromotionComboMatch> getComboMatchSort()
	{
		return comboMatchSort;
	}
	
	public List<PromotionComboMatch> getComboMatchs()
	{
		return comboMatchSort.getDatas();
	}
}
