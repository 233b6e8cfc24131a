package app.model

import cn.valririo.www.hostclient.objects.PriceInfo

// 付款挂单
data class PaidPendingOrderRequest(
    private var Payments: MutableList<PriceInfo>? = null
) : OrderInfo()
