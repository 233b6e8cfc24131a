/*
 * Serializable queue settings; only activityUid is reassignable, defaulting to -1L.
 */
package cn.valririo.www.android_phone_queue.entity

import java.io.Serializable

data class QueueRule(
    val autoNotifyTableNumber: Int,
    val allowNoPhoneQueue: Int,
    val queueNumberType: Int = 0,
    var activityUid: Long = -1L
) : Serializable
