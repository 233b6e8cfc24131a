/*
 * Serializable record of one queued member, where status is the only field that can be reassigned.
 */
package cn.valririo.www.android_phone_queue.entity

import java.io.Serializable

data class QueueMember(
    val number: String,
    val memberUid: Long,
    var status: Int,
    val name: String?,
    val phone: String?,
    val queueDatetime: String?,
    val dinersNumber: Int,
    val callNumber: Int,
    val orderNo: String?,
) : Serializable {
    companion object {
        /**
         * A fixed serial version lets serialized members stay readable while it matches.
         */
        private const val serialVersionUID = -28L
    }
}
