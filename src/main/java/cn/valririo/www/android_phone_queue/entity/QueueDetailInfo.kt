/*
 * Serializable snapshot of one queue: name, mutable waiting count, optional members.
 */
package cn.valririo.www.android_phone_queue.entity

import java.io.Serializable

data class QueueDetailInfo(
    val queueName: String,
    var waitingNumber: Int,
    val members: List<QueueMember>?
) : Serializable
