/*
 * Accumulates one receipt line of discount detail: repeated calls to addUsedTimes and
 * addDiscountAmount build up the use count and amount for one activity and rule, and clone gives a
 * copy whose totals can grow separately.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 小票优惠明细的一行：活动、使用次数、优惠金额
 */
public class DiscountAnalysis implements Cloneable {
	private String activityName;
	private ActivityType activityType;
	private int usedTimes;
	/**
	 * Starts at zero so addDiscountAmount can add to a fresh object; originalAmount below has no
	 * such default and stays null until set.
	 */
	private BigDecimal discountAmount = BigDecimal.ZERO;
	private BigDecimal originalAmount;
	private long ruleUid;
	private int ruleUserId;
	private Long customerPrivilegeCardItemId;

	public void addDiscountAmount(BigDecimal amount) {
		// BigDecimal.add returns a new value, so the field is replaced rather than changed in
		// place.
		this.discountAmount = this.discountAmount.add(amount);
	}

	public void addUsedTimes(int times) {
		this.usedTimes += times;
	}

	@Override
	public DiscountAnalysis clone() {
		try {
			return (DiscountAnalysis) super.clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getActivityName() {
		return activityName;
	}

	public ActivityType getActivityType() {
		return activityType;
	}

	public Long getCustomerPrivilegeCardItemId() {
		return customerPrivilegeCardItemId;
	}

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public BigDecimal getOriginalAmount() {
		return originalAmount;
	}

	public long getRuleUid() {
		return ruleUid;
	}

	public int getRuleUserId() {
		return ruleUserId;
	}

	public int getUsedTimes() {
		return usedTimes;
	}

	public void setActivityName(String activityName) {
		this.activityName = activityName;
	}

	public void setActivityType(ActivityType activityType) {
		this.activityType = activityType;
	}

	public void setCustomerPrivilegeCardItemId(Long customerPrivilegeCardItemId) {
		this.customerPrivilegeCardItemId = customerPrivilegeCardItemId;
	}

	public void setDiscountAmount(BigDecimal discountAmount) {
		this.discountAmount = discountAmount;
	}

	public void setOriginalAmount(BigDecimal originalAmount) {
		this.originalAmount = originalAmount;
	}

	public void setRuleUid(long ruleUid) {
		this.ruleUid = ruleUid;
	}

	public void setRuleUserId(int ruleUserId) {
		this.ruleUserId = ruleUserId;
	}

	public void setUsedTimes(int usedTimes) {
		this.usedTimes = usedTimes;
	}
}
