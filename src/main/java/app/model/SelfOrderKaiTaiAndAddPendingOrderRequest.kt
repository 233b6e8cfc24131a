package app.model

/**
 * 自助点单 开台并添加挂单
 */
data class SelfOrderKaiTaiAndAddPendingOrderRequest(private var IsAuto: Boolean) : ProductGroup()
