/*
 * A third-party discount item for one combo group, holding the product items that make up the
 * combo.
 */
package cn.garravan.valririo.checkout.vo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 第三方优惠中的套餐，其优惠再按商品销售额分到套餐内各商品
 */
public class ThirdDiscountComboItem extends ThirdDiscountItem {
	private long comboGroupUid;
	private List<ThirdDiscountProductItem> products = new ArrayList<ThirdDiscountProductItem>();

	public long getComboGroupUid() {
		return comboGroupUid;
	}

	public List<ThirdDiscountProductItem> getProducts() {
		return products;
	}

	/**
	 * 套餐内商品销售额合计
	 */
	public BigDecimal getTotalSellAmount() {
		// Recomputed on each call from the products' sellAmount, without reading the combo's own
		// inherited sellAmount. For example, 12.00 and 8.00 give 20.00, and no products give zero.
		BigDecimal total = BigDecimal.ZERO;
		for (ThirdDiscountProductItem product : this.products) {
			total = total.add(product.getSellAmount());
		}
		return total;
	}
}
