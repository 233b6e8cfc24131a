package app.model

/**
 * 查询主机端挂单
 */
data class PendingOrderQueryRequest(private val PendingOrderUids: List<Long>)
