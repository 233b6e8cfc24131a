/*
 * Describes one discount candidate by a type, a match type and an order snapshot holding the
 * promotion rule, plus an optional key and third-party discount. isMatch decides whether two
 * models count as the same: the types must be equal, and when either side uses match type 2 the
 * rule item ids must also be equal. getModelKey returns the stored key or, when none is set,
 * derives one from the snapshot on each call.
 */
package cn.garravan.valririo.checkout.vo;

import app.checkout.model.OrderSnapshot;

/**
 * 优惠计算模型
 * 
 */
public class DiscountModel {
	/**
	 * Starts with an empty OrderSnapshot so that getModelKey and isMatch have a snapshot to read;
	 * matchType stays at 1.
	 */
	public DiscountModel(DiscountModelType discountModelType)
	{
		this.discountModelType = discountModelType;
		promotionRuleConfiguration = new OrderSnapshot();
	}
	
	public DiscountModel(DiscountModelType discountModelType,OrderSnapshot promotionRuleConfiguration)
	{
		this.discountModelType = discountModelType;
		this.promotionRuleConfiguration = promotionRuleConfiguration;
	}
	
	public DiscountModelType getDiscountModelType() {
		return discountModelType;
	}

	public int getMatchType() {
		return matchType;
	}
	
	public OrderSnapshot getPromotionRuleConfiguration() {
		return promotionRuleConfiguration;
	}

	/**
	 * The fallback key is recomputed on every call and never stored. Without a set key, it is the
	 * customer pass product uid when one is set, otherwise the rule item id.
	 */
	public String getModelKey()
	{
		// Without a stored key the snapshot must be non-null. The derived value comes straight
		// from the snapshot, so changing the snapshot changes the key.
		if(modelKey == null)
		{
			// When a pass product is present, the key is the text form of that pass product's
			// getDiscountAmount() value.
			if(promotionRuleConfiguration.hasCustomerPassProduct())
				return String.valueOf(promotionRuleConfiguration.getCustomerPassProduct().getDiscountAmount());
			else
				return String.valueOf(promotionRuleConfiguration.getRule().getItemId());
		}
		return modelKey;
	}
	
	public boolean isMatch(DiscountModel otherDiscountModel)
	{
		if(otherDiscountModel == null)
			return false;
		
		if(discountModelType != otherDiscountModel.getDiscountModelType())
			return false;
		
		// If either side is at match type 2, the rule item ids are compared: with equal types, ids
		// 10 and 10 match and 10 and 11 do not. With both sides at 1, any two models of one type
		// match.
		if(matchType == 2 || otherDiscountModel.getMatchType() == 2)
		{
			return promotionRuleConfiguration.getRule().getItemId() == otherDiscountModel.getPromotionRuleConfiguration().getRule().getItemId();
		}
		return true;		
	}

	public void setDiscountModelType(DiscountModelType discountModelType) {
		this.discountModelType = discountModelType;
	}

	public void setMatchType(int matchType) {
		this.matchType = matchType;
	}

	public void setModelKey(String modelKey)
	{
		this.modelKey = modelKey;
	}
	
	public void setPromotionRuleConfiguration(OrderSnapshot promotionRuleConfiguration) {
		this.promotionRuleConfiguration = promotionRuleConfiguration;
	}

	
	public ThirdDiscount getThirdDiscount() {
		return thirdDiscount;
	}

	public void setThirdDiscount(ThirdDiscount thirdDiscount) {
		this.thirdDiscount = thirdDiscount;
	}


	private DiscountModelType discountModelType;
	private int matchType = 1;//匹配类型  1:商品类型  2：规则类型
	private OrderSnapshot promotionRuleConfiguration = new OrderSnapshot();
	private String modelKey;//模型关键字
	//第三方优惠
	private ThirdDiscount thirdDiscount;


}
