/*
 * Handles a sign-in response: when it succeeded, reads the token JSON from the raw body, saves it
 * to AppSettings and the in-memory account, then stops, resets and starts the push client in that
 * order. As a response listener it only forwards to handleToken, which can also be called
 * directly.
 */
package app.domain

import app.config.RamStatic
import app.operatelog.AppSettings
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.util.GsonUtil
import com.android.volley.Response
import push.PushClient
import push.PushState
import org.json.JSONException
import org.json.JSONObject

/**
 * 功能：认证 Token 监听器
 * 类名：TokenListener
 * 职责：处理重新登录响应，保存 Token 并重启推送客户端
 */
object TokenListener : Response.Listener<ApiRespondData<Any>> {

    fun handleToken(respond: ApiRespondData<*>) {
        if (!respond.isSuccess) return

        try {
            val jsonObject = JSONObject(respond.getRaw())
            // The token field holds a JSON string that is parsed a second time into
            // ValririoTocken.
            val token = jsonObject.getString("token")
            val valririoTocken = GsonUtil.gson().fromJson(token, ValririoTocken::class.java)
            AppSettings.saveToken(valririoTocken)
            RamStatic.valririoAccount.setValririoTocken(valririoTocken)

            PushClient.getInstance().stop()
            PushState.reset()
            PushClient.getInstance().start()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    override fun onResponse(response: ApiRespondData<Any>) {
        handleToken(response)
    }
}
