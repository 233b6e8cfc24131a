/*
 * A serializable record of one discard, with its cashier, time text, remarks and items.
 */
package cn.valririo.www.vo

import java.io.Serializable

data class DiscardHistory(
    val id: Long,
    val userId: Long,
    val cashierUid: Long,
    val createdDateTime: String,
    val remarks: String,
    val items: List<DiscardItem>
) : Serializable
