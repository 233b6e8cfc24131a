/*
 * Describes one expected product by batch uid and product uid with a quantity, and compares basket
 * lines to it through a string key. The key is built from one of the two uids plus the
 * promotion-taking type, and two sides match only when both keys are built the same way.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 期望匹配的商品：按批次（matchType 0）或按商品（matchType 1）与消费行对应
 */
public class ExpectedMatchingBasketItem {
	private long batchUid;
	private long productUid;
	// 原商品（被替换前）的 uid
	private long orgProductUid;
	private BigDecimal quantity = BigDecimal.ZERO;
	private int matchType;
	private EnjoyPromotionType enjoyType = EnjoyPromotionType.Both;

	public ExpectedMatchingBasketItem(long batchUid, long productUid, BigDecimal quantity) {
		this.batchUid = batchUid;
		this.productUid = productUid;
		// orgProductUid starts out equal to productUid.
		this.orgProductUid = productUid;
		this.quantity = quantity;
	}

	/**
	 * 按商品匹配时键为商品 uid，否则为批次 uid，再加享受促销方式
	 */
	public static String buildMatchKey(long batchUid, long productUid, int matchType, EnjoyPromotionType enjoyType) {
		// For example, batch 5, product 8 and enjoy type Both give "b5;Both" for matchType 0 and
		// "p8;Both" for matchType 1; any other matchType uses the batch form.
		return (matchType == 1 ? "p" + productUid : "b" + batchUid) + ";" + enjoyType;
	}

	public String getMatchKey() {
		return buildMatchKey(this.batchUid, this.productUid, this.matchType, this.enjoyType);
	}

	/**
	 * 消费行是否就是本项期望的商品（同一键）
	 */
	public boolean isMatch(BasketItem basketItem, EnjoyPromotionType enjoyPromotionType) {
		// The basket line's key is built with this item's matchType but with the caller's enjoy
		// type, so a line of batch 5 matches "b5;Both" only when Both is passed.
		return buildMatchKey(basketItem.getBatchUid(), basketItem.getProductUid(), this.matchType, enjoyPromotionType).equals(this.getMatchKey());
	}

	public long getBatchUid() {
		return batchUid;
	}

	public EnjoyPromotionType getEnjoyType() {
		return enjoyType;
	}

	public int getMatchType() {
		return matchType;
	}

	public long getOrgProductUid() {
		return orgProductUid;
	}

	public long getProductUid() {
		return productUid;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setBatchUid(long batchUid) {
		this.batchUid = batchUid;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
}
