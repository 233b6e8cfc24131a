/*
 * Serializable per-table-type queue entry with defaults for every field; its methods pick labels
 * and counts by falling back through fields in order.
 */
package cn.valririo.www.android_phone_queue.entity

import java.io.Serializable

data class QueueTableRuleItem(
    val queueNumberType: Int = 0,
    val tableTypeUid: Long = 0L,
    val itemName: String? = null,
    val queueName: String? = null,
    val tableTypeName: String? = null,
    val tableWaitingTime: Int = 0,
    val waitingTime: Int = 0,
    val waitingNumber: Int = 0,
    val previousQuantity: Int = 0,
) : Serializable {
    /**
     * First non-empty name wins; with all empty, the default uid yields "0".
     */
    fun displayName(): String = when {
        !itemName.isNullOrEmpty() -> itemName
        !queueName.isNullOrEmpty() -> queueName
        !tableTypeName.isNullOrEmpty() -> tableTypeName
        else -> tableTypeUid.toString()
    }

    fun estimatedWaitingMinutes(): Int {
        // Example: tableWaitingTime 0, waitingTime 5, waitingNumber 3 gives 15.
        val minutesPerTable = if (tableWaitingTime > 0) tableWaitingTime else waitingTime
        return minutesPerTable * waitingCount()
    }

    fun waitingCount(): Int = when {
        // Zero or negative counts in both fields yield 0.
        waitingNumber > 0 -> waitingNumber
        previousQuantity > 0 -> previousQuantity
        else -> 0
    }
}
