/*
 * Pairs a numeric payment method code with its amount.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 支付方式及金额
 */
public class Paymethod {
	private int code;
	private BigDecimal amount;

	public int getCode() {
		return code;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	public void setCode(int code) {
		this.code = code;
	}
}
