/*
 * Holds the member a calculation runs for: identity, point balance, birthday, member and
 * enterprise categories, and two flags that discount rules read; the class only stores values.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 参与计算的会员
 */
public class Customer {
	private long uid;
	private String customerNumber;
	/**
	 * Starts at zero rather than null, so a member with no balance set has zero points.
	 */
	private BigDecimal point = BigDecimal.ZERO;
	private String birthday;
	private Long customerCategoryUid;
	private Long enterpriseCategoryUid;
	// 会员等级是否积分，1 为积分
	private int customerCategoryIsPoint;
	private boolean newCustomer;
	// 会员优惠次数用完时为 false
	private boolean enableDiscount = true;

	public String getBirthday() {
		return birthday;
	}

	public int getCustomerCategoryIsPoint() {
		return customerCategoryIsPoint;
	}

	public Long getCustomerCategoryUid() {
		return customerCategoryUid;
	}

	public Long getEnterpriseCategoryUid() {
		return enterpriseCategoryUid;
	}

	public BigDecimal getPoint() {
		return point;
	}

	public long getUid() {
		return uid;
	}

	public boolean isNewCustomer() {
		return newCustomer;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCustomerCategoryIsPoint(int customerCategoryIsPoint) {
		this.customerCategoryIsPoint = customerCategoryIsPoint;
	}

	/**
	 * Takes a primitive long, so once set, the field can't be put back to null through this
	 * setter; it is null only until first set.
	 */
	public void setCustomerCategoryUid(long customerCategoryUid) {
		this.customerCategoryUid = customerCategoryUid;
	}

	public void setCustomerNumber(String customerNumber) {
		this.customerNumber = customerNumber;
	}

	public void setEnableDiscount(boolean enableDiscount) {
		this.enableDiscount = enableDiscount;
	}

	public void setPoint(BigDecimal point) {
		this.point = point;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}
}
