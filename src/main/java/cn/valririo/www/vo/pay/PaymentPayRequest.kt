/*
 * Carries one payment request. The code, pay method, ticket uid, amount, products and cashier
 * number are fixed at construction, and the optional fields below are filled in afterwards.
 */
package cn.valririo.www.vo.pay

import cn.valririo.www.mo.AliPayProductItem
import cn.valririo.www.mo.OnlinePayBillInfo
import cn.valririo.www.mo.OnlinePayExtParams
import cn.valririo.www.vo.SdkCustomerPayMethod
import java.io.Serializable
import java.math.BigDecimal

/**
 * 支付请求数据
 */
data class PaymentPayRequest(
    val code /*条码编号*/: String,     // 支付码
    var payMethod /*设备支付方式*/: SdkCustomerPayMethod,    // 支付方式
    val ticketUid /*收银单流水号*/: Long,  // 票据 uid
    val amount /*金额*/: BigDecimal,            // 金额
    val products /*商品*/: List<AliPayProductItem>?,   // 订单详情
    val cashierNumber: String? /*员工工号*/    // 工号
) : Serializable {
    /**
     * These body properties are left out of the data class's equals, hashCode, toString and copy.
     * A copy() therefore resets them to their defaults.
     */
    var businessType: String? = null
    var extParams: OnlinePayExtParams? = null
    var extraData: String? = null
    var billInfo: OnlinePayBillInfo? = null
    var allowForceCheckout = true
    var body: String? = null
    var newOnlinePay: Boolean? = null
}
