package app.queue.state

import app.operatelog.AppSettings
import cn.valririo.www.android_phone_queue.entity.QueueDetailInfo

object QueueState {

    private val detailList = mutableListOf<QueueDetailInfo>()

    var currentNumber: Int = 0

    var maxNumber: Int = AppSettings.getFoodQueueCallNumberCount()

    var waitingCount: Int = 0
    var isReady = false
    var isCalling = false

    var details: List<QueueDetailInfo>
        get() = detailList
        set(value) {
            detailList.clear()
            detailList.addAll(value)
        }
}
