/*
 * Holds a customer's usage counts for one promotion rule: the overall count and the counts within
 * the current day, week and month. The counts start at zero and are set one by one, and nothing
 * here checks them against a limit.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 会员在某促销规则上已用的次数（总计及本日、本周、本月）
 */
public class PromotionLimit {
	/**
	 * Identifies the rule these counts belong to.
	 */
	private long promotionRuleUid;
	private int customerTotalTimes;
	private int dayTotalTimes;
	private int weekTotalTimes;
	private int monthTotalTimes;

	public int getCustomerTotalTimes() {
		return customerTotalTimes;
	}

	public int getDayTotalTimes() {
		return dayTotalTimes;
	}

	public int getMonthTotalTimes() {
		return monthTotalTimes;
	}

	public long getPromotionRuleUid() {
		return promotionRuleUid;
	}

	public int getWeekTotalTimes() {
		return weekTotalTimes;
	}

	public void setCustomerTotalTimes(int customerTotalTimes) {
		this.customerTotalTimes = customerTotalTimes;
	}

	public void setDayTotalTimes(int dayTotalTimes) {
		this.dayTotalTimes = dayTotalTimes;
	}

	public void setMonthTotalTimes(int monthTotalTimes) {
		this.monthTotalTimes = monthTotalTimes;
	}

	public void setPromotionRuleUid(long promotionRuleUid) {
		this.promotionRuleUid = promotionRuleUid;
	}

	public void setWeekTotalTimes(int weekTotalTimes) {
		this.weekTotalTimes = weekTotalTimes;
	}
}
