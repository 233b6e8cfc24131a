/*
 * Models one privilege card and its items. getEnableTimes works out the card's remaining uses for
 * the current day, week or month from usage records, isEnableTicket turns that into a yes or no,
 * and getUseTimes sums what the items used in this order.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 会员权益卡：各子项对应促销规则，整卡可限每日/周/月的使用次数和可优惠总额
 */
public class CustomerPrivilegeCard {
	private long uid;
	private long cardRuleUid;
	private List<CustomerPrivilegeCardItem> items = new ArrayList<CustomerPrivilegeCardItem>();
	// 本卡剩余可优惠金额，null 为不限
	private BigDecimal maxDiscountAmount;
	// 使用次数限制类型：0 不限，1 每日，2 每周，3 每月
	private int usageLimitType;
	private int usageLimitTimes;
	private boolean used;
	private BigDecimal discountMoney = BigDecimal.ZERO;

	/**
	 * 整卡还可用的次数：周期限额减去周期内已用（limits 中各项之和）再减去 useTime
	 */
	public int getEnableTimes(List<CustomerPrivilegeLimit> limits, int useTime) {
		if (this.usageLimitType == 0) {
			return Integer.MAX_VALUE;
		}
		int used = 0;
		// Every limit in the list is counted, with no filtering by card; any limit type other than
		// 1 to 3 adds nothing.
		for (CustomerPrivilegeLimit limit : limits) {
			if (this.usageLimitType == 1) {
				used += limit.getDayTotalTimes();
			} else if (this.usageLimitType == 2) {
				used += limit.getWeekTotalTimes();
			} else if (this.usageLimitType == 3) {
				used += limit.getMonthTotalTimes();
			}
		}
		// For example, a weekly limit of 5, limits showing 2 and 1 this week, and a useTime of 1
		// give 1; the result can be zero or negative.
		return this.usageLimitTimes - used - useTime;
	}

	/**
	 * 本单还能使用本卡（周期次数未用完）
	 */
	public boolean isEnableTicket(List<CustomerPrivilegeLimit> limits) {
		// Passes 0 for useTime, so this order's uses are not subtracted.
		return this.getEnableTimes(limits, 0) > 0;
	}

	public long getCardRuleUid() {
		return cardRuleUid;
	}

	public List<CustomerPrivilegeCardItem> getItems() {
		return items;
	}

	public BigDecimal getMaxDiscountAmount() {
		return maxDiscountAmount;
	}

	public long getUid() {
		return uid;
	}

	/**
	 * 本单已用次数：各子项已用次数之和
	 */
	public int getUseTimes() {
		int useTimes = 0;
		for (CustomerPrivilegeCardItem item : this.items) {
			useTimes += item.getUseTimes();
		}
		return useTimes;
	}

	public void setDiscountMoney(BigDecimal discountMoney) {
		this.discountMoney = discountMoney;
	}

	public void setUsed(boolean used) {
		this.used = used;
	}
}
