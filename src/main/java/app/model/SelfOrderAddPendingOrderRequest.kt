package app.model

/**
 * 自助点单 添加挂单
 */

data class SelfOrderAddPendingOrderRequest(private var IsAuto: Boolean) : OrderInfo()
