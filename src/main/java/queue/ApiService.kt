/*
 * Wraps each queue endpoint of the server in a function that builds an ApiRequest and adds it to
 * the app's shared request queue. Each function copies ApiConfig.baseParams into a new map and
 * adds its own fields. It passes the endpoint path both as the URL suffix and as the fourth
 * constructor argument. All functions except queueDetail return the request so the caller can
 * attach listeners with onSuccess/onError. queueDetail attaches its own listeners and stores the
 * loaded details in QueueState.
 */
package queue

import api.ApiConfig
import api.ApiRequest
import cn.valririo.www.android_phone_queue.entity.QueueDetailInfo
import cn.valririo.www.android_phone_queue.entity.QueueRule
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.vo.FoodPickNumberResult
import com.android.volley.VolleyError
import app.queue.state.QueueState
import cn.valririo.www.http.vo.ApiRespondData

// Kotlin callers name the request listeners onSuccess / onError.
fun <T> ApiRequest<T>.onSuccess(listener: (ApiRespondData<T>) -> Unit): ApiRequest<T> = setSuccessListener(listener)

/**
 * Returns the same request, so calls chain, e.g. takeNumber(phone, 2).onSuccess { ... }.onError {
 * ... }.
 */
fun <T> ApiRequest<T>.onError(listener: (VolleyError) -> Unit): ApiRequest<T> = setErrorListener(listener)

object ApiService {

/**
 * 呼叫
 */
fun callNumber(memberUid: Long, auto: Int = 0): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "queue/android/call/number"
    // A fresh copy keeps ApiConfig.baseParams itself unchanged across calls.
    val params = HashMap<String, Any?>(ApiConfig.baseParams).apply {
        put("memberUid", memberUid)
        // auto is 0 unless the caller passes another value.
        put("auto", auto)
    }
    val request = ApiRequest<Any>(
        url,
        params as MutableMap<String, Any>?,
        null,
        "queue/android/call/number"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 清除队列
 */
fun clearQueue(): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "queue/android/clear/queue"
    // Sends only the shared base parameters.
    val params = HashMap<String, Any?>(ApiConfig.baseParams)
    val request = ApiRequest<Any>(
        url,
        params as MutableMap<String, Any>?,
        null,
        "queue/android/clear/queue"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 入座
 */
fun dine(memberUid: Long): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "queue/android/dine"
    val params = HashMap<String, Any?>(ApiConfig.baseParams).apply {
        put("memberUid", memberUid)
    }
    val request = ApiRequest<Any>(
        url,
        params as MutableMap<String, Any>?,
        null,
        "queue/android/dine"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 过期
 */
fun expired(memberUid: Long): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "queue/android/expired"
    val params = HashMap<String, Any?>(ApiConfig.baseParams).apply {
        put("memberUid", memberUid)
    }
    val request = ApiRequest<Any>(
        url,
        params as MutableMap<String, Any>?,
        null,
        "queue/android/expired"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 通知厨房
 */
fun notifyKitchen(memberUid: Long): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "queue/android/notifyKitchen"
    val params = HashMap<String, Any?>(ApiConfig.baseParams).apply {
        put("memberUid", memberUid)
    }
    val request = ApiRequest<Any>(
        url,
        params as MutableMap<String, Any>?,
        null,
        "queue/android/notifyKitchen"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 推迟
 */
fun putOff(memberUid: Long, order: Int): ApiRequest<Any> {
    val url = ApiConfig.baseUrl + "queue/android/put/off"
    val params = HashMap<String, Any?>(ApiConfig.baseParams).apply {
        put("memberUid", memberUid)
        put("order", order)
    }
    val request = ApiRequest<Any>(
        url,
        params as MutableMap<String, Any>?,
        null,
        "queue/android/put/off"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 获取队列详情
 */
fun queueDetail(
    onSuccessListener: () -> Unit,
    onFailListener: (String) -> Unit,
    onErrorListener: (VolleyError) -> Unit
) {
    val url = ApiConfig.baseUrl + "queue/android/queue/detail"
    val params = HashMap<String, Any?>(ApiConfig.baseParams)

    val request = ApiRequest<Array<QueueDetailInfo>>(
        url,
        params as MutableMap<String, Any>?,
        Array<QueueDetailInfo>::class.java,
        "queue/android/queue/detail"
    )

    ManagerApp.getRequestQueue().add(request)

    // Listeners are attached right after the request is added to the queue; response.isSuccess
    // separates a server-reported failure from a transport error, which goes to the error listener
    // instead.
    request.setSuccessListener { response ->
        if (response.isSuccess) {
            val result = response.result as Array<QueueDetailInfo>?
            if (result != null && result.isNotEmpty()) {
                // QueueState.details is replaced before onSuccessListener runs, so the callback
                // sees the new list.
                QueueState.details = result.toMutableList()
                onSuccessListener()
            } else {
                // A null or empty result counts as failure with a fixed message, and
                // QueueState.details keeps its previous value.
                onFailListener("未设置桌型，请先设置！")
            }
        } else {
            val allErrorMessage = response.allErrorMessage
            // Server-side failures pass the combined error text through unchanged.
            onFailListener(allErrorMessage)
        }
    }.setErrorListener { error ->
        onErrorListener(error)
    }
}

/**
 * 获取队列规则
 */
fun queueRule(): ApiRequest<QueueRule> {
    val url = ApiConfig.baseUrl + "queue/android/queue/rule"
    val params = HashMap<String, Any?>(ApiConfig.baseParams)
    val request = ApiRequest<QueueRule>(
        url,
        params as MutableMap<String, Any>?,
        QueueRule::class.java,
        "queue/android/queue/rule"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 设置状态
 */
fun setStatus(status: Int): ApiRequest<Any> {
    // The status goes into the URL path, e.g. status 2 gives ".../set/status/2", while the fourth
    // argument omits it, so every status shares the same tag.
    val url = ApiConfig.baseUrl + "queue/android/set/status/$status"
    val params = HashMap<String, Any?>(ApiConfig.baseParams)
    val request = ApiRequest<Any>(
        url,
        params as MutableMap<String, Any>?,
        null,
        "queue/android/set/status/"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 取号
 */
fun takeNumber(phone: String, numberOfDiners: Int): ApiRequest<FoodPickNumberResult> {
    val url = ApiConfig.baseUrl + "queue/android/take/number"
    val params = HashMap<String, Any?>(ApiConfig.baseParams)
    // putAll lets the builder's keys replace any base parameter with the same name.
    params.putAll(BarcodeUtil.buildTakeNumberParams(phone, numberOfDiners))

    val request = ApiRequest<FoodPickNumberResult>(
        url,
        params as MutableMap<String, Any>?,
        FoodPickNumberResult::class.java,
        "queue/android/take/number"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}

/**
 * 通过桌型取号
 */
fun takeNumberByTableType(phone: String, tableTypeUid: Long): ApiRequest<FoodPickNumberResult> {
    // Same endpoint as takeNumber; only the parameters differ, adding queueNumberType and
    // tableTypeUid instead of numberOfDiners.
    val url = ApiConfig.baseUrl + "queue/android/take/number"
    val params = HashMap<String, Any?>(ApiConfig.baseParams)
    params.putAll(BarcodeUtil.buildTakeNumberByTableTypeParams(phone, tableTypeUid))

    val request = ApiRequest<FoodPickNumberResult>(
        url,
        params as MutableMap<String, Any>?,
        FoodPickNumberResult::class.java,
        "queue/android/take/number"
    )
    ManagerApp.getRequestQueue().add(request)
    return request
}
}
