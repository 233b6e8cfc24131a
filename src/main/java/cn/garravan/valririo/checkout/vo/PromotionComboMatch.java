/*
 * Tracks the basket items selected for one combo, a MoneyTotals, and how much of each is used,
 * keyed by the BasketItem object in a SortData. Adding a selection for a basket item that is
 * already present adds its use quantity to the stored selection. Money totals are sums over the
 * selections. Used quantity can be read for one exact basket item, or summed over all selected
 * items that share a batch or product uid.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.List;

import app.checkout.model.MoneyTotals;

public class PromotionComboMatch
{
	public PromotionComboMatch(MoneyTotals combo, BasketItem basketItem, BigDecimal useQuantity)
	{
		super();
		this.combo = combo;
		// Each combo match starts with one selection, built from the given basket item and use
		// quantity.
		basketMatchSort.addData(basketItem, new SelectBasketItem(basketItem,useQuantity));
	}
	
	public void addBasketMatch(SelectBasketItem basketMatch)
	{
		BasketItem tempBasketItem = basketMatch.getBasketItem();
		SelectBasketItem tempBasketMatch = basketMatchSort.getData(tempBasketItem);
		// When the basket item is already present, the stored selection absorbs the quantity and
		// the passed SelectBasketItem is not kept. For example, adding 2 and then 1 of one item
		// leaves a single entry that uses 3.
		if(tempBasketMatch == null)
		{
			basketMatchSort.addData(tempBasketItem, basketMatch);
		}
		else
		{
			//合并相同类型数量
			tempBasketMatch.addUseQuantity(basketMatch.getUseQuantity());
		}
	}
	
	public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode type,SubjectType subjectType)
	{
		BigDecimal totalMoney = BigDecimal.ZERO;
		for (SelectBasketItem basketMatch : getBasketMatchs())
		{
			totalMoney = totalMoney.add(basketMatch.getTotalMoney(discountModel,type,subjectType));
		}
		return totalMoney;
	}
	public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode type,SubjectType subjectType)
	{
		BigDecimal totalMoney = BigDecimal.ZERO;
		for (SelectBasketItem basketMatch : getBasketMatchs())
		{
			totalMoney = totalMoney.add(basketMatch.getTotalOriginalMoney(discountModel,type,subjectType));
		}
		return totalMoney;
	}
	
	public BigDecimal getUseQuantity(BasketItem basketItem)
	{
		// Looks up the exact BasketItem key and gives zero when that item was never selected. The
		// uid-based sums below differ: they also count other basket items on the same batch or
		// product.
		SelectBasketItem selectBasketItem = basketMatchSort.getData(basketItem);
		if(selectBasketItem == null)
		{
			return BigDecimal.ZERO;
		}
		return selectBasketItem.getUseQuantity();
	}
	
	public BigDecimal getUseQuantityByBatchUid(long batchUid)
	{
		BigDecimal selectQuantity = BigDecimal.ZERO;
		for (SelectBasketItem selectBasketItem : getBasketMatchs())
		{
			// Different basket items on one batch all count: two lines on batch 9 using 1 and 2
			// give 3.
			long tempBatchUid = selectBasketItem.getBasketItem().getBatchUid();
			if(tempBatchUid == batchUid)
			{
				selectQuantity = selectQuantity.add(selectBasketItem.getUseQuantity());
			}
		}
		return selectQuantity;
	}
	
	public BigDecimal getUseQuantityByProductUid(long productUid)
	{
		BigDecimal selectQuantity = BigDecimal.ZERO;
		for (SelectBasketItem selectBasketItem : getBasketMatchs())
		{
			long tempProductUid = selectBasketItem.getBasketItem().getProductUid();
			if(tempProductUid == productUid)
			{
				selectQuantity = selectQuantity.add(selectBasketItem.getUseQuantity());
			}
		}
		return selectQuantity;
	}
	
	public BigDecimal getUseQuantity(ExpectedMatchingBasketItem expectItem)
	{
		// 1: 按商品匹配
		if(expectItem.getMatchType() == 1)
			return getUseQuantityByProductUid(expectItem.getProductUid());
		else
			return getUseQuantityByBatchUid(expectItem.getBatchUid());
	}

	private MoneyTotals combo;
	public MoneyTotals getCombo()
	{
		return combo;
	}

	public void setCombo(MoneyTotals combo)
	{
		this.combo = combo;
	}
	
	private SortData<BasketItem, SelectBasketItem> basketMatchSort = new SortData<BasketItem, SelectBasketItem>();
	public SortData<BasketItem, SelectBasketItem> getBasketMatchSort()
	{
		return basketMatchSort;
	}

	public List<SelectBasketItem> getBasketMatchs()
	{
		return basketMatchSort.getDatas();
	}
}
