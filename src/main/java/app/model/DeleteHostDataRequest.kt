package app.model

/**
 * 删除主机端数据
 */
data class DeleteHostDataRequest(private var userId: Int, var tableUid: Long)
