/*
 * Extends NormalBasketItem with the uid of its promotion rule, set through one setter.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 换购规则里的换购商品（商品与数量），记下所属的促销规则
 */
public class RedemptionBasketItem extends NormalBasketItem {
	private long promotionRuleUid;

	public void setPromotionRuleUid(long promotionRuleUid) {
		this.promotionRuleUid = promotionRuleUid;
	}
}
