package cn.valririo.www.mo

import cn.valririo.www.vo.CustomerPromotionCoupon
import java.io.Serializable
import java.math.BigDecimal

/**
 * The coupons found by one coupon query.
 */
class FindCouponResult : Serializable {
    val couponDetails: Array<CouponDetail>? = null
}

/**
 * What the customer paid for the coupon: the coupon's selling price, or null when it has none.
 */
fun getRealBuyPrice(coupon: CustomerPromotionCoupon): BigDecimal? = coupon.promotionCoupon?.sellingPrice
