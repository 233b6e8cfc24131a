/*
 * Holds the per-period usage counts for one card or card item, keyed by cardUid and cardItemId;
 * CustomerPrivilegeCard.getEnableTimes sums the day, week or month figure across such records.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 会员权益卡（或其子项）在本日、本周、本月已用的次数
 */
public class CustomerPrivilegeLimit {
	private long cardUid;
	private long cardItemId;
	private int dayTotalTimes;
	private int weekTotalTimes;
	private int monthTotalTimes;

	public long getCardItemId() {
		return cardItemId;
	}

	public long getCardUid() {
		return cardUid;
	}

	public int getDayTotalTimes() {
		return dayTotalTimes;
	}

	public int getMonthTotalTimes() {
		return monthTotalTimes;
	}

	public int getWeekTotalTimes() {
		return weekTotalTimes;
	}
}
