/*
 * Converts synced table-rule items into QueueTableRuleItem values. Null input gives an empty list,
 * items whose uid is zero or negative are dropped, and a null tableWaitingTime becomes 0.
 */
package queue

import cn.valririo.www.android_phone_queue.entity.QueueTableRuleItem
import cn.valririo.www.queue.SyncQueueTableRuleItem

/**
 * 桌型规则转换
 */
object TableTypeRepository {

    /**
     * 转换为队列桌型规则项列表
     */
    @JvmStatic
    fun toQueueTableRuleItems(syncItems: List<SyncQueueTableRuleItem>?): List<QueueTableRuleItem> {
        if (syncItems == null) {
            return emptyList()
        }
        // Order is kept; e.g. uids 3, 0 and -1 yield one item, for uid 3.
        return syncItems
            .filter { item -> item.uid > 0 }
            .map { item ->
                QueueTableRuleItem(
                    tableTypeUid = item.uid,
                    itemName = item.itemName,
                    tableWaitingTime = item.tableWaitingTime ?: 0
                )
            }
    }
}
