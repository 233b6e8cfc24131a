/*
 * Records how one promotion, a ProductItem, was matched as a combo group: how many times, which
 * expected bind items it consumed and how often, plus an optional pass product, privilege card and
 * key. Its package matches are keyed by CartSummary, each holds combo matches, and each combo
 * match holds selected basket items. Every money and quantity method here sums over its package
 * matches, which sum over their combo matches, which sum over their basket items. Nothing is
 * cached, so changes to the nested matches show up on the next call.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.checkout.model.CartItem;
import app.checkout.model.CartSummary;
import app.checkout.model.ProductItem;

public class PromotionComboGroupMatch
{
	
	/**
	 * A null expectedItem leaves the dictionary empty; otherwise that bind item starts with the
	 * same count as quantity.
	 */
	public PromotionComboGroupMatch(ProductItem promotion, int quantity,ExpectedMatchingBindItem expectedItem)
	{
		super();
		this.promotion = promotion;
		this.quantity = quantity;
		if(expectedItem != null)
		{
			expectedItemDict.put(expectedItem, quantity);
		}
	}
	
	public void addExpectBindItem(ExpectedMatchingBindItem expectedBindItem,int quantity)
	{
		// Counts build up per bind item object. ExpectedMatchingBindItem declares no equals or
		// hashCode, so two distinct objects with equal contents get separate entries. For example,
		// A at 2, then adding A with 1 and B with 3, gives {A:3, B:3}.
		Integer tempQuantity =  expectedItemDict.get(expectedBindItem);
		if(tempQuantity == null)
    		tempQuantity = 0;
		expectedItemDict.put(expectedBindItem, tempQuantity + quantity); 
	}
	
	public BigDecimal getTotalMoney(DiscountModel discountModel, DiscountMode type,SubjectType subjectType)
	{
		BigDecimal totalMoney = BigDecimal.ZERO;
		// Each package match gives its money for the same model, mode and subject, and these
		// amounts are added together; with no package matches the total is zero.
		for (PromotionComboPackageMatch comboPackageMatch : getPackageMatchs())
		{
			totalMoney = totalMoney.add(comboPackageMatch.getTotalMoney(discountModel,type,subjectType));
		}
		return totalMoney;
	}
	public BigDecimal getTotalOriginalMoney(DiscountModel discountModel, DiscountMode type,SubjectType subjectType)
	{
		BigDecimal totalMoney = BigDecimal.ZERO;
		for (PromotionComboPackageMatch comboPackageMatch : getPackageMatchs())
		{
			totalMoney = totalMoney.add(comboPackageMatch.getTotalOriginalMoney(discountModel,type,subjectType));
		}
		return totalMoney;
	}
	
	public BigDecimal getUseQuantity(BasketItem basketItem)
	{
		BigDecimal useQuantity = BigDecimal.ZERO;
		for (PromotionComboPackageMatch comboPackageMatch : getPackageMatchs())
		{
			useQuantity = useQuantity.add(comboPackageMatch.getUseQuantity(basketItem));
		}
		return useQuantity;
	}
	
	public BigDecimal getUseQuantityByBatchUid(long batchUid)
	{
		BigDecimal useQuantity = BigDecimal.ZERO;
		for (PromotionComboPackageMatch comboPackageMatch : getPackageMatchs())
		{
			useQuantity = useQuantity.add(comboPackageMatch.getUseQuantityByBatchUid(batchUid));
		}
		return useQuantity;
	}
	
	public BigDecimal getUseQuantityByProductUid(long productUid)
	{
		BigDecimal useQuantity = BigDecimal.ZERO;
		for (PromotionComboPackageMatch comboPackageMatch : getPackageMatchs())
		{
			useQuantity = useQuantity.add(comboPackageMatch.getUseQuantityByProductUid(productUid));
		}
		return useQuantity;
	}
	
	/**
	 * The expected item's own match type decides the grouping. Across all package matches, it sums
	 * every basket item sharing the item's product uid when the type is 1, or its batch uid for
	 * any other value.
	 */
	public BigDecimal getUseQuantity(ExpectedMatchingBasketItem expectItem)
	{
		// 1: 按商品匹配
		if(expectItem.getMatchType() == 1)
			return getUseQuantityByProductUid(expectItem.getProductUid());
		else
			return getUseQuantityByBatchUid(expectItem.getBatchUid());
	}
	
	/**
	 * Adds to the group count only; the per-bind-item counts in expectedItemDict change only
	 * through addExpectBindItem or the constructor.
	 */
	public void addQuantity(int quantity)
    {
    	this.quantity += quantity;
    }
	
	/**
	 * Sums the counts over all bind items, so the result can differ from quantity. For example,
	 * {A:3, B:3} gives 6, and an empty dictionary gives 0.
	 */
	public int getExpectQuantity()
    {
    	int expectQuantity = 0;
    	for (Integer quantity : expectedItemDict.values())
		{
    		expectQuantity += quantity;
		}
    	return expectQuantity;
    }
	
	private ProductItem promotion;

	public ProductItem getPromotion()
	{
		return promotion;
	}

	public void setPromotion(ProductItem promotion)
	{
		this.promotion = promotion;
	}
	
	private int quantity = 0;
	public int getQuantity()
	{
		return quantity;
	}

	public void setQuantity(int quantity)
	{
		this.quantity = quantity;
	}

	/**
	 * Keyed by CartSummary. This class has no method that adds packages, so callers fill it
	 * through getPackageMatchSort.
	 */
	private SortData<CartSummary, PromotionComboPackageMatch> packageMatchSort = new SortData<CartSummary, PromotionComboPackageMatch>();
	public SortData<CartSummary, PromotionComboPackageMatch> getPackageMatchSort()
	{
		return packageMatchSort;
	}

	public List<PromotionComboPackageMatch> getPackageMatchs()
	{
		return packageMatchSort.getDatas();
	}
	
	private CartItem passProduct;

	public CartItem getPassProduct()
	{
		return passProduct;
	}

	public void setPassProduct(CartItem passProduct)
	{
		this.passProduct = passProduct;
	}

    private Map<ExpectedMatchingBindItem, Integer>  expectedItemDict = new HashMap<ExpectedMatchingBindItem, Integer>();
	
	public Map<ExpectedMatchingBindItem, Integer> getExpectedItemDict()
    {
    	return expectedItemDict;
    }
    
    public void setExpectedItemDict(Map<ExpectedMatchingBindItem, Integer> expectedItemDict)
    {
    	this.expectedItemDict = expectedItemDict;
    }
    
    private String modelKey;
    
    public String getModelKey()
	{
		return modelKey;
	}

	public void setModelKey(String modelKey)
	{
		this.modelKey = modelKey;
	}

	/**
	 * 促销规则用户卡
	 */
	private CustomerPrivilegeCard privilegeCard;

	public CustomerPrivilegeCard getPrivilegeCard()
	{
		return privilegeCard;
	}

	public void setPrivilegeCard(CustomerPrivilegeCard privilegeCard)
	{
		this.privilegeCard = privilegeCard;
	}

	private CustomerPrivilegeCardItem privilegeCardItem;
	public CustomerPrivilegeCardItem getPrivilegeCardItem()
	{
		return privilegeCardItem;
	}

	public void setPrivilegeCardItem(CustomerPrivilegeCardItem privilegeCardItem)
	{
		this.privilegeCardItem = privilegeCardItem;
	}

}
