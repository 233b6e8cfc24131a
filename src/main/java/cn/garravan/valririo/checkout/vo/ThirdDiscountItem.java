/*
 * Base item whose sell amount and quantity default to zero, while the discount and income amounts
 * stay null until set.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;

/**
 * 第三方优惠的一项。discountAmount、incomeAmount 为空时按销售额比例分摊。
 */
public class ThirdDiscountItem {
	private BigDecimal sellAmount = BigDecimal.ZERO;
	private BigDecimal quantity = BigDecimal.ZERO;
	/**
	 * There is no default, so readers must handle null, which is the case the class comment
	 * describes.
	 */
	private BigDecimal discountAmount;
	private BigDecimal incomeAmount;

	public BigDecimal getDiscountAmount() {
		return discountAmount;
	}

	public BigDecimal getIncomeAmount() {
		return incomeAmount;
	}

	public BigDecimal getQuantity() {
		return quantity;
	}

	public BigDecimal getSellAmount() {
		return sellAmount;
	}
}
