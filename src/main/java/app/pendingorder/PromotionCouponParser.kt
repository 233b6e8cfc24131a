/*
 * Parses a promotion coupon stored as JSON in a SaleItem. Each parser builds its own Gson once,
 * starting from the app's shared GsonBuilder settings and adding a TypedAdapter for
 * SdkPromotionCoupon.
 */
package app.pendingorder

import cn.valririo.www.hostclient.objects.SaleItem
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.vo.SdkPromotionCoupon

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * SdkPromotionCoupon 的 JSON 解析器（GSON 适配器）。
 */
class PromotionCouponParser {

    private var gson: Gson

    init {
        val builder: GsonBuilder = GsonUtil.getGsonBuilder()
        builder.registerTypeAdapter(SdkPromotionCoupon::class.java, GsonUtil.TypedAdapter(SdkPromotionCoupon::class.java))
        gson = builder.create()
    }

    /** 解析优惠券 JSON 字符串 → SdkPromotionCoupon 对象 */
    fun parseCoupon(pendingOrderCouponCost: SaleItem): SdkPromotionCoupon {
        // The coupon JSON is read from the item's productName field.
        return gson.fromJson<SdkPromotionCoupon>(pendingOrderCouponCost.productName, SdkPromotionCoupon::class.java)
    }
}
