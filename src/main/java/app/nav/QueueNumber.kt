/*
 * Compares queue lists by name and speaks a called number aloud. announceQueueNumber splits the
 * number at its first run of digits and builds a spoken "please dine" prompt from the two parts.
 * It hands the prompt to VoicePlayer together with the app instance and QueueState.maxNumber.
 */
package app.nav

import cn.valririo.www.android_phone_queue.entity.QueueDetailInfo
import cn.valririo.www.app.ManagerApp
import app.queue.state.QueueState

/**
 * Lists match only when they have the same size and the same queueName at each index. For example,
 * [A, B] against [B, A] gives false, and other fields are ignored.
 */
fun isSameQueueList(first: List<QueueDetailInfo>, second: List<QueueDetailInfo>): Boolean {
    if (first.size != second.size) {
        return false
    }

    for (i in first.indices) {
        if (second[i].queueName != first[i].queueName) {
            return false
        }
    }

    return true
}

fun announceQueueNumber(number: String) {
    // Nothing is spoken while maxNumber is zero or negative.
    if (QueueState.maxNumber > 0) {
        val result = splitAtFirstDigits(number)
        val prefix = result.first
        val suffix = result.second

        // "A12" gives "A，12，请用餐" and "12" gives "，12，请用餐" because its prefix is empty. A number
        // without digits, such as "A", gives "A，请用餐".
        val tip = if (suffix.isNotEmpty()) {
            "$prefix，$suffix，请用餐"
        } else {
            "$prefix，请用餐"
        }
        VoicePlayer.synthesizeAndPlay(ManagerApp.getInstance(), tip, true, QueueState.maxNumber, 5, 0x13fe)
    }
}

// 匹配连续的数字
private val digitRegex = "\\d+".toRegex()

// 在第一段数字处拆分：数字前的部分与从数字开始的部分
private fun splitAtFirstDigits(numberString: String): Pair<String, String> {
    // Only the first digit run counts, so "A12B3" splits into "A" and "12B3".
    val match = digitRegex.find(numberString)

    return if (match != null) {
        val startIndex = match.range.first
        val prefix = numberString.substring(0, startIndex)
        val suffix = numberString.substring(startIndex)
        Pair(prefix, suffix)
    } else {
        Pair(numberString, "")
    }
}
