/*
 * Holds one third-party discount's rule uid, user id, type, name, times and amounts, plus its
 * items, which may be plain, product or combo items. hasComboGroupUid scans those items for a
 * combo with the given group uid.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 第三方平台给出的优惠，按项分摊到消费行
 */
public class ThirdDiscount {
	private long discountRuleUid;
	/**
	 * A boxed Long, so it can be null, unlike the primitive discountRuleUid.
	 */
	private Long promotionRuleUserId;
	private String discountType;
	private String discountName;
	private int discountTimes;
	private BigDecimal discountAmount = BigDecimal.ZERO;
	private BigDecimal incomeAmount = BigDecimal.ZERO;
	private BigDecimal totalSellAmount = BigDecimal.ZERO;
	/**
	 * Public and mutable: items added directly to this list are seen at once by hasComboGroupUid.
	 */
	public List<ThirdDiscountItem> items = new ArrayList<ThirdDiscountItem>();

	/**
	 * 是否含有该套餐分组
	 */
	public boolean hasComboGroupUid(long groupUid) {
		for (ThirdDiscountItem item : this.items) {
			// Product and plain items are skipped. The first combo with the matching group uid
			// returns true, and an empty list gives false.
			if (item instanceof ThirdDiscountComboItem && ((ThirdDiscountComboItem) item).getComboGroupUid() == groupUid) {
				return true;
			}
		}
		return false;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public String getDiscountName() {
		return discountName;
	}

	public long getDiscountRuleUid() {
		return discountRuleUid;
	}

	public int getDiscountTimes() {
		return discountTimes;
	}

	public String getDiscountType() {
		return discountType;
	}

	public BigDecimal getIncomeAmount() {
		return incomeAmount;
	}

	public Long getPromotionRuleUserId() {
		return promotionRuleUserId;
	}

	public BigDecimal getTotalSellAmount() {
		return totalSellAmount;
	}
}
