/*
 * Reasons a promotion did not apply, each with Chinese display text that getReason returns.
 */
package cn.garravan.valririo.checkout.vo;

/**
 * 促销未生效的原因类别
 */
public enum PromotionReasonType {
	DateTime("不在促销时间内"),
	Mode("销售模式不符"),
	Paymethod("支付方式不符"),
	ForCustomer("仅限会员"),
	ForNewCustomer("仅限新会员"),
	PromotionScope("不在促销范围内"),
	BasketItem("购物车商品不满足条件"),
	MoneyRequire("金额不满足条件"),
	Mutex("与其他优惠互斥");

	private final String reason;

	PromotionReasonType(String reason) {
		this.reason = reason;
	}

	public String getReason() {
		return reason;
	}
}
