/*
 * Holds process-wide queue settings in a singleton object; maxNumber is read from AppSettings
 * once, at initialization, and assigning details replaces the contents of one backing list rather
 * than the list itself.
 */
package app.queue.state

import app.operatelog.AppSettings
import cn.valririo.www.android_phone_queue.entity.QueueDetailInfo

object QueueState {

    private val detailList = mutableListOf<QueueDetailInfo>()

    var autoNotifyTableNumber: Int = 0

    var maxNumber: Int = AppSettings.getFoodQueueCallNumberCount()

    // The queue rule's number type: 1 takes numbers by table type.
    var tableType: Int = 0


    var allowNoPhoneQueue = false

    var pickNumberAllowed = false

    var details: MutableList<QueueDetailInfo>
        get() = detailList
        set(value) {
            detailList.clear()
            detailList.addAll(value)
        }
}
