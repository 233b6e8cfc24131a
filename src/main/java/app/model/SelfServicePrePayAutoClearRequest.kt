package app.model

/**
 * 自助预付 自动清除
 */

data class SelfServicePrePayAutoClearRequest(private val UId: Long, private val OrderNo: String)
