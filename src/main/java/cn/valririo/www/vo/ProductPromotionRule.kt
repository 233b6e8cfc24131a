package cn.valririo.www.vo

import app.checkout.model.DiscountRule2
import java.io.Serializable
import java.math.BigDecimal

//数据传输对象，数据为整单规则抵扣的商品
data class ProductPromotionRule(
		var promotionPrice: BigDecimal,
		var promotion: DiscountRule2?
) : Serializable
