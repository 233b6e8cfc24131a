/*
 * Pairs a cash coupon rule uid with its rule record; the record starts as a freshly constructed
 * SaleRecord rather than null, so the getter returns an object before any rule is set.
 */
package cn.garravan.valririo.checkout.vo;

import app.checkout.model.SaleRecord;

/**
 * 抵用券，规则在计算前按 uid 查出后设入
 */
public class CashCoupon {
	private long cashCouponRuleUid;
	private SaleRecord cashCouponRule = new SaleRecord();

	public SaleRecord getCashCouponRule() {
		return cashCouponRule;
	}

	public long getCashCouponRuleUid() {
		return cashCouponRuleUid;
	}

	public void setCashCouponRule(SaleRecord cashCouponRule) {
		this.cashCouponRule = cashCouponRule;
	}
}
