/*
 * Fetches the merchant's area domain configuration from the dispatch service and stores it in both
 * ApiConfig and AppSettings. loadAreaDomain queries the primary dispatch URL and, on an
 * unsuccessful reply or a network error, retries once on the backup URL; each path ends in a
 * single listener call with 0, -1 or -2. refreshAreaDomain clears DomainCache, refetches from the
 * primary URL for the signed-in account and, on success, signs in again through requestSignIn,
 * whose response is handled by TokenListener.
 */
package app.domain

import api.ApiConfig
import api.ApiRequest
import app.config.RamStatic
import app.db.tables.DomainCache
import app.hang.ErrorReporter
import app.operatelog.AppSettings
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.AreaDomainConfig
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.GsonUtil

/**
 * 功能：区域域名负载加载
 * 类名：AreaDomainLoader
 * 职责：从调度中心获取商家的区域域名配置信息
 */
object AreaDomainLoader {

    /**
     * 从调度中心获取区域域名配置（首次调用，含备选逻辑）
     *
     * @param account  商家账号
     * @param listener 回调：result=0 成功，-1 调度失败，-2 网络异常
     */
    @JvmStatic
    fun loadAreaDomain(account: String, listener: (result: Int, errorMsg: String?) -> Unit) {
        val domain1Url = ApiConfig.dispatchUrl +
                "vendor-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim()

        val domain1Request = ApiRequest<Array<AreaDomainConfig>>(
            domain1Url,
            HashMap<String, Any>(0),
            Array<AreaDomainConfig>::class.java,
            ApiConfig.dispatchUrl,
            null
        )
        ManagerApp.getRequestQueue().add(domain1Request)

        domain1Request
            .setSuccessListener { respond ->
                if (respond.isSuccess) {
                    // The result array is copied to a list, and the same list is stored in both
                    // places before the listener hears success.
                    val configs = respond.result.toList()
                    ApiConfig.setDomains(configs)
                    AppSettings.setDispatchConfigs(configs)
                    listener(0, null)
                } else {
                    // An unsuccessful reply from the primary node is treated like a network error:
                    // both go to the backup node.
                    loadFallbackDomain(account, listener)
                }
            }
            .setErrorListener { err ->
                ErrorReporter.getInstance().report("getDomain1异常：" + ApiRespondData.getVolleyErrorString(err))
                // The error is reported before falling back, so a later backup success still
                // leaves a record of the primary failure.
                loadFallbackDomain(account, listener)
            }
    }

    /**
     * 主调度失败时，尝试备用调度节点
     */
    private fun loadFallbackDomain(account: String, listener: (result: Int, errorMsg: String?) -> Unit) {
        // The backup dispatch node is ApiConfig.backupServerUrl, tried when the primary fails.
        val domain2Url = ApiConfig.backupServerUrl + "vendor-dispatch/dispatch/queryAreaDomainConfig.do?account=" + account.trim()

        val domain2Request = ApiRequest<Array<AreaDomainConfig>>(
            domain2Url,
            HashMap<String, Any>(0),
            Array<AreaDomainConfig>::class.java,
            ApiConfig.backupServerUrl,
            null
        )
        ManagerApp.getRequestQueue().add(domain2Request)

        domain2Request
            .setSuccessListener { respond ->
                if (respond.isSuccess) {
                    val configs = respond.result.toList()
                    ApiConfig.setDomains(configs)
                    AppSettings.setDispatchConfigs(configs)
                    listener(0, null)
                } else {
                    // -1 means the backup node answered but not successfully; the server's error
                    // text is passed on.
                    listener(-1, respond.allErrorMessage)
                }
            }
            .setErrorListener { err ->
                ErrorReporter.getInstance().report("getDomain2异常：" + ApiRespondData.getVolleyErrorString(err))
                // -2 means a network-level failure; the same error string is both reported and
                // handed to the listener.
                listener(-2, ApiRespondData.getVolleyErrorString(err))
            }
    }

    /**
     * 刷新区域域名配置，成功后重新登录
     */
    @JvmStatic
    fun refreshAreaDomain() {
        // The cache is cleared before the account check, so it is emptied even when no refresh
        // request is sent.
        DomainCache.getInstance().clear()

        // Only a present and correct account triggers a refresh; otherwise nothing is fetched and
        // no sign-in happens.
        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            val refreshUrl = ApiConfig.dispatchUrl +
                    "vendor-dispatch/dispatch/queryAreaDomainConfig.do?account=" + RamStatic.valririoAccount.getAccount().trim()

            val refreshRequest = ApiRequest<Array<AreaDomainConfig>>(
                refreshUrl,
                HashMap<String, Any>(0),
                Array<AreaDomainConfig>::class.java,
                ""
            ).setSuccessListener { respond ->
                if (respond.isSuccess) {
                    // Unlike the first load there is no backup node here and unsuccessful replies
                    // are ignored; sign-in runs only after the new domains are stored.
                    val configs = respond.result.toMutableList()
                    ApiConfig.setDomains(configs)
                    AppSettings.setDispatchConfigs(configs)
                    requestSignIn()
                }
            }
            refreshRequest.retryPolicy = ApiRequest.fiveSecondNoRetryPolicy()
            ManagerApp.getRequestQueue().add(refreshRequest)
        }
    }

    /**
     * 刷新区域域名后重新登录
     */
    private fun requestSignIn() {
        val signInUrl = ApiConfig.buildUrl("auth/user/signin/")

        // Three entries: the account, terminal type 200 and this device's UID.
        val signInParams = HashMap<String, Any?>(3)
        signInParams["account"] = RamStatic.valririoAccount.getAccount()
        signInParams["terminalType"] = 200
        signInParams["clientDeviceUid"] = ClickGuard.deviceUid()

        // The parameters are serialized to JSON and signed with the account password, and the
        // signature is sent with the request, so the map must not change after this step.
        val signature = CryptoUtil.sign(
            GsonUtil.gson().toJson(signInParams),
            RamStatic.valririoAccount.getPassword()
        )

        val signInRequest = ApiRequest<Any>(signInUrl, signInParams, null, "", signature)
        // The shared TokenListener saves the returned token and restarts push.
        signInRequest.setSuccessListener(TokenListener)
        ManagerApp.getRequestQueue().add(signInRequest)
    }
}
