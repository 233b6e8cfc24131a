/*
 * Builds the take-number parameter maps that ApiService merges into its base parameters. Both
 * builders add phone only when it is non-empty, so an empty phone omits the key entirely.
 */
package queue

import java.util.HashMap

object BarcodeUtil {
    /**
     * 构建取号参数
     */
    @JvmStatic
    fun buildTakeNumberParams(phone: String, numberOfDiners: Int): HashMap<String, Any> {
        val params = HashMap<String, Any>()

        if (phone.length > 0) {
            params["phone"] = phone
        }

        params["numberOfDiners"] = numberOfDiners
        return params
    }

    /**
     * 构建通过桌型取号参数
     */
    @JvmStatic
    fun buildTakeNumberByTableTypeParams(phone: String, tableTypeUid: Long): HashMap<String, Any> {
        val params = HashMap<String, Any>()

        if (phone.length > 0) {
            params["phone"] = phone
        }

        // Fixed at 1 here; the diner-count builder sends no queueNumberType key.
        params["queueNumberType"] = 1
        params["tableTypeUid"] = tableTypeUid
        return params
    }
}
