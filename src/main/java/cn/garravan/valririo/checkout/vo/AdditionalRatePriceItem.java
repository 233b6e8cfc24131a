/*
 * Holds one named rate for an extra charge such as a surcharge; the class only stores the name and
 * rate and computes nothing from them.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 按比例收取的附加费（如 surcharge）
 */
public class AdditionalRatePriceItem {
	private String name;
	private BigDecimal rate;

	public String getName() {
		return name;
	}

	public BigDecimal getRate() {
		return rate;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRate(BigDecimal rate) {
		this.rate = rate;
	}
}
