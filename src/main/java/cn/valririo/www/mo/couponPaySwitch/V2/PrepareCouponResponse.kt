/*
 * Holds the result of preparing a coupon for redemption: coupon identity, type codes, consumption
 * limits, BigDecimal amounts and a per-redemption list of discount details. Gson fills the
 * discount list from either the "discountInfo" or the "discountInfoList" JSON key. The class is
 * Java-serializable. It hand-writes equality and hashing over all 21 constructor properties, and a
 * shorter string form. Several amount fields are var, so updating them changes equality and hash
 * codes.
 */
package cn.valririo.www.mo.couponPaySwitch.V2

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.math.BigDecimal

/**
 * 核销券返回参数
 */
data class PrepareCouponResponse constructor(
    // 核销券码
    val couponCode: String,
    /**
     * 卡券类型 [COUPON_TYPE_MONEY]
     */
    val couponType: Int,
    /**
     * 优惠类型
     */
    val discountType: String,
    /**
     * 优惠规则
     */
    val discountCode: Int,
    /**
     * 资产组名称
     */
    val couponGroupName: String,
    /**
     * 商品优惠类型
     */
    val productDiscountType: String,
    /**
     * 三方券核销流水号
     */
    val thirdCouponOrderNo: String,
    // 券名称
    val couponName: String,
    /**
     * 券到期时间
     */
    val couponEndTime: String,
    // 关联流水号
    val couponOrderNo: String,
    /**
     * 项目id
     */
    val couponProjectId: String,
    //最低消费
    val minConsume: Int,
    //最大消费
    var maxConsume: Int,
    //券可用金额
    var couponCanUseAmount: BigDecimal,
    //优惠金额
    var couponUseAmount: BigDecimal,
    //发金额收入类型
    val bookAmountIncomeType: String,
    /**
     * 应发金额
     */
    var bookAmount: BigDecimal,

    /**
     * 溢出金额
     */
    val overFlowAmount: BigDecimal,

    //卡券售价
    val couponSellPrice: BigDecimal,

    /**
     * 折扣金额
     */
    var discountAmount: BigDecimal,

    /**
     * 单次核销对应的优惠明细
     */
    @SerializedName(value = "discountInfo", alternate = ["discountInfoList"])
    val discountInfo: List<ThirdPartyCouponDiscountInfoV2>
) : Serializable {
    /**
     * Holds the serialization version and the code values for the type fields: 100, 101 and 102
     * for couponType, and string constants for discount kinds and whole-order versus goods scope.
     */
    companion object {
        /**
         * A fixed version keeps Java serialization compatible across recompiles; changing it makes
         * previously serialized instances unreadable.
         */
        private const val serialVersionUID = -222009410555L
        /**
         * 单券
         */
        const val COUPON_TYPE_MONEY = 100
        /**
         * 套餐券
         */
        const val COUPON_TYPE_COMBO = 101
        /**
         * 凑单
         */
        const val COUPON_TYPE_SELECT = 102
        /**
         * 优惠类型 - 美团团购
         */
        const val DISCOUNT_TYPE_TUAN_GOU = "STANDARD_MEI_TUAN_TAUN_GOU_COUPON"
        /**
         * 优惠类型 - 美团点评团购
         */
        const val DISCOUNT_TYPE_DIAN_PING = "STANDARD_MEI_TUAN_DIAN_PING_TAUN_GOU_COUPON"
        /**
         * 全单
         */
        const val TYPE_ALL_ORDER = "all_order"
        /**
         * 商品
         */
        const val TYPE_GOODS = "goods"
    }

    /**
     * Compares every constructor property in declaration order and returns at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // The is-check also returns false for null.
        if (other !is PrepareCouponResponse) return false

        if (couponCode != other.couponCode) return false
        if (couponType != other.couponType) return false
        if (discountType != other.discountType) return false
        if (discountCode != other.discountCode) return false
        if (couponGroupName != other.couponGroupName) return false
        if (productDiscountType != other.productDiscountType) return false
        if (thirdCouponOrderNo != other.thirdCouponOrderNo) return false
        if (couponName != other.couponName) return false
        if (couponEndTime != other.couponEndTime) return false
        if (couponOrderNo != other.couponOrderNo) return false
        if (couponProjectId != other.couponProjectId) return false
        if (minConsume != other.minConsume) return false
        if (maxConsume != other.maxConsume) return false
        // BigDecimal equals is scale-sensitive, so amounts of 1.0 and 1.00 make two otherwise
        // identical responses unequal.
        if (couponCanUseAmount != other.couponCanUseAmount) return false
        if (couponUseAmount != other.couponUseAmount) return false
        if (bookAmountIncomeType != other.bookAmountIncomeType) return false
        if (bookAmount != other.bookAmount) return false
        if (overFlowAmount != other.overFlowAmount) return false
        if (couponSellPrice != other.couponSellPrice) return false
        if (discountAmount != other.discountAmount) return false
        // List equality compares elements in order, so it depends on how
        // ThirdPartyCouponDiscountInfoV2 defines equals.
        if (discountInfo != other.discountInfo) return false

        return true
    }

    /**
     * Folds the same 21 properties that equals checks, so equal instances always get equal hashes.
     * Changing a var amount after an instance is stored in a hash-based set or map leaves it under
     * its old hash.
     */
    override fun hashCode(): Int {
        var result = couponCode.hashCode()
        // Int properties are added directly rather than hashed. For example, with couponCode
        // hashing to 7 and couponType 100, the result so far is 31*7+100 = 317. Overflow wraps
        // silently, which is acceptable for a hash.
        result = 31 * result + couponType
        result = 31 * result + discountType.hashCode()
        result = 31 * result + discountCode
        result = 31 * result + couponGroupName.hashCode()
        result = 31 * result + productDiscountType.hashCode()
        result = 31 * result + thirdCouponOrderNo.hashCode()
        result = 31 * result + couponName.hashCode()
        result = 31 * result + couponEndTime.hashCode()
        result = 31 * result + couponOrderNo.hashCode()
        result = 31 * result + couponProjectId.hashCode()
        result = 31 * result + minConsume
        result = 31 * result + maxConsume
        result = 31 * result + couponCanUseAmount.hashCode()
        result = 31 * result + couponUseAmount.hashCode()
        result = 31 * result + bookAmountIncomeType.hashCode()
        // The hash is scale-sensitive like equals, so 1.0 and 1.00 hash differently, which keeps
        // it consistent with equals.
        result = 31 * result + bookAmount.hashCode()
        result = 31 * result + overFlowAmount.hashCode()
        result = 31 * result + couponSellPrice.hashCode()
        result = 31 * result + discountAmount.hashCode()
        result = 31 * result + discountInfo.hashCode()
        return result
    }

    override fun toString(): String {
        // Shows only four identifying fields and leaves out amounts and the discount list.
        return "PrepareCouponResponse(couponCode=${couponCode}, couponName=${couponName}, couponType=${couponType}, couponGroupName=${couponGroupName})"
    }
}
