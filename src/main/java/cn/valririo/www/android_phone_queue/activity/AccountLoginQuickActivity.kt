/*
 * Runs a chained login for a cashier. Pressing login clears local tables, loads the area domain
 * for the account, then sends a quick sign-in whose reply yields the key that signs the account
 * sign-in. Every reply arrives in the Otto-subscribed onHttpRespond and is routed by tag, and each
 * step sends the next request. onProgress finishes setup at 100, and an init event of type 0
 * checks the cashier locally before user info and cashier sign-in. navigateAfterLogin then resumes
 * or opens a handover and leaves the screen. The credential fields and loginLoadingShown are
 * shared across all steps.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import app.config.PrinterSetup
import app.config.RamStatic
import app.db.tables.CashierDao
import app.db.tables.DatabaseHelper
import app.db.tables.HandoverDao
import app.domain.AreaDomainLoader
import app.logging.DebugLog
import app.nav.ActivityLauncher
import app.operatelog.AppSettings
import app.operatelog.HangOrderLogger
import api.AccountStore
import api.ApiConfig
import api.ApiRequest
import app.executor.TaskExecutor
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.fragment.WarningDialogFragment
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.LoadingFragment
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CashierData
import cn.valririo.www.mo.ValririoAccount
import cn.valririo.www.mo.ValririoTocken
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.service.SystemService
import cn.valririo.www.util.ClickGuard
import cn.valririo.www.util.CryptoUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.vo.SystemDatetime
import com.andreabaccega.widget.FormEditText
import com.squareup.otto.Subscribe
import com.tencent.bugly.crashreport.CrashReport
import tracking.UserTracker
import org.json.JSONException
import org.json.JSONObject
import startup.ClientInit

class AccountLoginQuickActivity : BaseActivity(), View.OnClickListener {
    /**
     * Each tag suffix below is prefixed with logTag when a request is sent, and onHttpRespond
     * compares against the same concatenation to route each reply.
     */
    private val loginTag = "login"
    private val messageKey = "message"

    private val quickLoginTag = "quick_login"


    private val getUserTag = "getUser"
    private val cashierLoginTag = "cashier_login"

    /**
     * Set by showLoginLoading and dereferenced with !! in dismissLoginLoading, so a dismissal must
     * only follow a show.
     */
    private var loadingFragment: LoadingFragment? = null
    /**
     * Keeps a second loading dialog and a second login attempt from starting while one is in
     * progress; only dismissLoginLoading clears it.
     */
    private var loginLoadingShown = false

    private var account: String? = null
    /**
     * Not typed by the user: it is filled from the quick sign-in reply, then used both as the
     * signing key in requestLogin and as the saved account password.
     */
    private var accountPassword: String? = null
    /**
     * jobNumber and cashierPassword are read from the form and reused for the quick sign-in, the
     * local cashier lookup and the cashier sign-in.
     */
    private var jobNumber: String? = null
    private var cashierPassword: String? = null
    private var isMaster = false

    private var token: ValririoTocken? = null
    /**
     * Holds the first matching local cashier found in onSericeInitedOK; navigateAfterLogin
     * dereferences it with !!, so it must be set before navigation.
     */
    private var cashier: SdkCashier? = null

    override fun onClick(v: View?) {
        // Returns early when ClickGuard.isFastClick() reports a repeated click.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.btn_login -> {
                // Stops the running SystemService, if an instance exists, before a fresh login
                // starts.
                SystemService.getInstance()?.stopSelf()
                if (!ensureNetwork()) {
                    return
                }
                // The infix and does not short-circuit, so all three fields run testValidity and
                // each can show its own error in one press.
                val allTest =
                    findViewById<FormEditText>(R.id.ed_username).testValidity() and
                            findViewById<FormEditText>(R.id.ed_cashier).testValidity() and
                            findViewById<FormEditText>(R.id.ed_password).testValidity()

                if (allTest && !loginLoadingShown) {
                    showLoginLoading()
                    ClickGuard.hideKeyboard(findViewById<FormEditText>(R.id.ed_password))
                    account = findViewById<FormEditText>(R.id.ed_username).text.toString()
                    jobNumber = findViewById<FormEditText>(R.id.ed_cashier).text.toString()
                    cashierPassword = findViewById<FormEditText>(R.id.ed_password).text.toString()

                    // Table clearing and the sync status reset run on a worker thread, and
                    // fetchDispatchInfo follows them on the same worker, so the chain starts after
                    // the local store is emptied.
                    TaskExecutor.getInstance().execute {
                        DatabaseHelper.clearTables()
                        DatabaseHelper.setSyncStatus(0)
                        fetchDispatchInfo(account!!)
                    }

                }
            }
            R.id.normal_login_btn -> {
                ClickGuard.hideKeyboard(findViewById<FormEditText>(R.id.ed_username))
                ActivityLauncher.openAccountLogin(this)
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerBus()
        setContentView(R.layout.activity_account_login_quick)

        findViewById<Button>(R.id.btn_login).setOnClickListener(this)
        findViewById<Button>(R.id.normal_login_btn).setOnClickListener(this)

        // Each of the three watchers moves the cursor to the end of its field and enables the
        // login button only when its own text and the other two fields are all non-empty.
        findViewById<FormEditText>(R.id.ed_username)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable) {
                    findViewById<FormEditText>(R.id.ed_username).setSelection(s.length)
                    findViewById<Button>(R.id.btn_login).isEnabled =
                        s.isNotEmpty()
                                && findViewById<FormEditText>(R.id.ed_cashier).length() > 0
                                && findViewById<FormEditText>(R.id.ed_password).length() > 0
                }
            })

        findViewById<FormEditText>(R.id.ed_cashier).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                findViewById<FormEditText>(R.id.ed_cashier).setSelection(s.length)
                findViewById<Button>(R.id.btn_login).isEnabled =
                    s.isNotEmpty()
                            && findViewById<FormEditText>(R.id.ed_username).length() > 0
                            && findViewById<FormEditText>(R.id.ed_password).length() > 0
            }
        })
        findViewById<FormEditText>(R.id.ed_password).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable) {
                findViewById<FormEditText>(R.id.ed_password).setSelection(s.length)
                findViewById<Button>(R.id.btn_login).isEnabled =
                    s.isNotEmpty()
                            && findViewById<FormEditText>(R.id.ed_username).length() > 0
                            && findViewById<FormEditText>(R.id.ed_cashier).length() > 0
            }
        })

        // 回车键事件
        findViewById<FormEditText>(R.id.ed_password).setOnEditorActionListener { _: TextView?, actionId: Int, event: KeyEvent? ->
            if (actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL)) {
                // Fires on IME_ACTION_DONE or on a hardware Enter key down (IME_NULL), going
                // through the same click path as the button, validation included.
                findViewById<Button>(R.id.btn_login).performClick()
            }
            // Returning false leaves the editor action unconsumed, so the default handling still
            // runs.
            false
        }

        // Starts disabled because the watchers only update the button after the text changes.
        findViewById<Button>(R.id.btn_login).isEnabled = false
        // Gives the cashier field a numeric keyboard.
        findViewById<FormEditText>(R.id.ed_cashier).setRawInputType(InputType.TYPE_CLASS_NUMBER)
    }

    private fun showLoginLoading() {
        if (loginLoadingShown) return
        loginLoadingShown = true
        loadingFragment = LoadingFragment.newInstance()
        loadingFragment!!.showInActivity(this)
    }

    private fun dismissLoginLoading() {
        loginLoadingShown = false
        // Re-enabled so the user can retry after any failure that ends the chain.
        findViewById<Button>(R.id.btn_login).isEnabled = true
        loadingFragment!!.dismissAllowingStateLoss()
    }

    /**
     * 请求账号登录
     */
    private fun requestLogin() {
        DebugLog.printChunked("xxxx checkLogin")
        // Account sign-in, sent only after the quick sign-in reply has set accountPassword.
        val url = ApiConfig.apiUrl("auth/user/signin/")
        val params: MutableMap<String, Any> = HashMap(3)
        params["account"] = account!!
        params["terminalType"] = 200
        val tag = logTag + loginTag
        // The signature is computed over the Gson JSON of this same params map, with
        // accountPassword as the key, so a param added after this line would not be covered.
        val signature = CryptoUtil.sign(GsonUtil.gson.toJson(params), accountPassword)
        val request = ApiRequest<Any>(url, params, null, tag, signature)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(tag)
    }

    private fun fetchDispatchInfo(account: String) {
        // On errorCode 0 the quick sign-in is sent and progress 10 is reported by calling
        // onProgress directly. Any other code ends the chain, showing the server message, or
        // get_dispatch_error when that message is empty or null.
        AreaDomainLoader.loadAreaDomain(account) { errorCode: Int, errorMsg: String? ->
            if (errorCode == 0) {
                quickLogin()
                val event = ProgressEvent()
                event.progress = 10
                onProgress(event)
                return@loadAreaDomain
            }
            dismissLoginLoading()
            if (!TextUtils.isEmpty(errorMsg)) {
                showToastText(errorMsg)
            } else {
                showToastRes(R.string.get_dispatch_error)
            }
        }
    }

    private fun quickLogin() {
        DebugLog.printChunked("xxxx quickLogin")
        val url = ApiConfig.joinUrl(ApiConfig.baseUrl, "myshop/v1/account/SignIn/")
        val params: MutableMap<String, Any> = HashMap(3)
        // Joins account and job number, e.g. account shop01 and job number 7 give shop01:7; this
        // request is queued with a null signature.
        params["account"] = "$account:$jobNumber"
        params["password"] = cashierPassword!!
        params["terminalType"] = 200
        val tag = logTag + quickLoginTag
        val request = ApiRequest<Any>(url, params, null, tag, null)
        ManagerApp.getRequestQueue().add(request)
        DebugLog.printChunked("xxxx quickLogin end")
        addRequestTag(tag)
    }

    private fun fetchUserInfo() {
        val url = ApiConfig.apiUrl("auth/user/get/info/")
        // Copies ApiConfig.DEFAULT_MAP into a new HashMap, so the entries added for this request
        // stay out of the shared defaults.
        val params: MutableMap<String, Any> = HashMap(ApiConfig.DEFAULT_MAP)
        val request = ApiRequest<Any>(url, params, null, logTag + getUserTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(logTag + getUserTag)
    }

    /**
     * 请求收银员登录
     */
    private fun signInCashier(jobNumber: String, password: String, loginDatetime: String) {
        val url = ApiConfig.apiUrl("auth/pad/cashier/signin/")
        val params: MutableMap<String, Any> = HashMap(ApiConfig.DEFAULT_MAP)
        params["edition"] = RamStatic.getClientVersionName()
        params["cashierJobNumber"] = jobNumber
        params["cashierPassword"] = password

        params["applyErrorReceive"] = 1
        // loginDatetime is the local time string taken when the user-info reply arrives.
        params["loginDatetime"] = loginDatetime

        params["terminalDeviceInfo"] = ClickGuard.deviceInfo()

        val request = ApiRequest<Any>(url, params, null, logTag + cashierLoginTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(logTag + cashierLoginTag)
    }

    @Subscribe
    fun onHttpRespond(respond: ApiRespondData<Any>) {
        val tag = respond.tag
        // Only tags present in requestTags are handled; each send method registers its tag with
        // addRequestTag right after queuing the request.
        if (!requestTags.contains(tag)) {
            return
        }
        // The branches follow the chain in order: quick sign-in, account sign-in, user info,
        // cashier sign-in.
        if (tag == logTag + quickLoginTag) {
            if (respond.isSuccess) {
                try {
                    val json = JSONObject(respond.raw)
                    // The key for the account sign-in comes from the reply's name field with every
                    // ** removed; on a JSONException the error is only printed and no further
                    // request is sent.
                    accountPassword = json.optString("name").replace("**", "")

                    DebugLog.printChunked("password received")
                    requestLogin()
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            } else {
                dismissLoginLoading()
                showToastText(respond.allErrorMessage)
            }
        } else if (tag == logTag + loginTag) {
            if (respond.isSuccess) {
                // Stays 0, and token keeps its previous value, when parsing fails, because the
                // JSONException is only printed and the account is saved regardless.
                var userId = 0
                try {
                    val json = JSONObject(respond.raw)
                    isMaster = json.optBoolean("isMaster", false)
                    val tokenJson = json.getString("token")
                    userId = json.getInt("userId")
                    token = GsonUtil.gson.fromJson(tokenJson, ValririoTocken::class.java)

                    DebugLog.error("chl", "login get accesstoken")
                    DebugLog.error("chl", "login get refreshtoken")
                    DebugLog.printChunked("XXXX isMaster = $isMaster")
                    DebugLog.error("chl", "login get userId == $userId")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                val valririoAccount = ValririoAccount(account, accountPassword, isMaster)
                valririoAccount.valririoTocken = token
                valririoAccount.userId = userId
                AppSettings.saveAccount(valririoAccount)
                RamStatic.valririoAccount = valririoAccount

                // 异步保存账号到本地和服务器
                val thread = Thread {
                    if (ActivityLauncher.isSupported()) {
                        AccountStore.save(
                            valririoAccount,
                            AccountStore.key(),
                            false,
                            null
                        )
                    } else {
                        AccountStore.saveLocal(
                            valririoAccount,
                            false,
                            ManagerApp.clientIds.clientId
                        )
                    }
                }
                thread.isDaemon = true
                thread.start()

                // Progress 20 is reported here; the next login step starts from an InitEvent of
                // type 0 in onSericeInitedOK.
                val event = ProgressEvent()
                event.progress = 20
                onProgress(event)

            } else {
                dismissLoginLoading()

                // An empty raw body or an empty message gives http_error_sync. Otherwise a null
                // error code shows the message, code 1032 shows http_error_account_password, and
                // any other code shows the message. Malformed JSON also falls back to
                // http_error_sync.
                try {
                    val raw = respond.raw
                    if (StringUtil.isEmpty(raw)) {
                        showToastRes(R.string.http_error_sync)
                    } else {
                        val json = JSONObject(raw)
                        if (StringUtil.isEmpty(json.optString(messageKey))) {
                            showToastRes(R.string.http_error_sync)
                        } else {
                            val errorCode = respond.errorCode
                            if (errorCode == null) {
                                showToastText(json.optString(messageKey))
                            } else if (errorCode == 1032) {
                                showToastRes(R.string.http_error_account_password)
                            } else {
                                showToastText(json.optString(messageKey))
                            }
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    showToastRes(R.string.http_error_sync)
                }
            }
        } else if (tag == logTag + getUserTag) {
            if (respond.isSuccess) {
                // On success the user is stored both in memory and in settings before the cashier
                // sign-in.
                RamStatic.user = GsonUtil.gson.fromJson<SdkUser>(respond.raw, SdkUser::class.java)
                AppSettings.setSdkUser(RamStatic.user)

                signInCashier(jobNumber!!, cashierPassword!!, DateUtil.getDateTimeStr())
            } else {
                // On failure the last stored user is reused so that sign-in can continue; only
                // when none is stored does the chain stop with the server error.
                RamStatic.user = AppSettings.getSdkUser()
                if (RamStatic.user == null) {
                    dismissLoginLoading()
                    showToastText(respond.allErrorMessage)
                } else {
                    signInCashier(jobNumber!!, cashierPassword!!, DateUtil.getDateTimeStr())
                }
            }
            // Runs after either branch, once RamStatic.user has been set from the reply or from
            // storage.
            RamStatic.updateMacauFlag()
        } else if (tag == logTag + cashierLoginTag) {
            if (respond.isSuccess) {
                val systemDatetime = GsonUtil.gson.fromJson(respond.raw, SystemDatetime::class.java)
                // 检测服务端和本地时间是否一致
                if (systemDatetime != null && DateUtil.isTimeMismatch(systemDatetime.serverTime)) {
                    dismissLoginLoading()
                    val fragment = WarningDialogFragment.newInstanceFromResources(
                        R.string.warning,
                        R.string.time_error_pls_update
                    )
                    fragment.setOkText(getString(R.string.time_error_to_setting))
                    fragment.setCancelText(getString(R.string.time_error_goon))
                    fragment.setListener(object : BaseDialogFragment.DialogCallback {
                        override fun onConfirmed(data: Intent?) {
                            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        }

                        override fun onCancelled() {
                            navigateAfterLogin(true)
                            HangOrderLogger.logOperation2001("登录成功")
                        }

                        override fun onClosed() {}
                    })
                    fragment.showInActivity(this)
                    return
                }
                navigateAfterLogin(true)
                HangOrderLogger.logOperation2001("登录成功")
            } else {
                dismissLoginLoading()

                // A null volleyError means the server replied with a rejection, so focus returns
                // to the job number field. A transport error instead completes an offline login
                // and navigates with isOnline false.
                if (respond.volleyError == null) {
                    showToastText(respond.allErrorMessage)
                    ClickGuard.focusEditText(findViewById(R.id.ed_cashier))
                    HangOrderLogger.logOperation2001("登录失败" + respond.allErrorMessage)
                } else {
                    showToastRes(R.string.cashier_offline_login_success)
                    navigateAfterLogin(false)
                    HangOrderLogger.logOperation2001("离线登录成功")
                }
            }
        }
    }

    @Subscribe
    fun onProgress(event: ProgressEvent) {
        // Skipped once the activity is finishing; the body is posted with runOnUiThread, so
        // callers on other threads can invoke it.
        if (isFinishing) {
            return
        }
        val progress = event.progress
        DebugLog.printChunked("XXXXXX progress = $progress")
        runOnUiThread {
            when {
                // Values from 0 to 99, including the 10 and 20 sent by this class, do nothing
                // here. Only 100 finishes setup, only -1 closes the loading dialog, and values
                // below -1 are ignored.
                progress > -1 -> {
                    if (progress == 100) {
                        CrashReport.setUserId(RamStatic.valririoAccount.account)
                        UserTracker.setUserId(RamStatic.valririoAccount.account)

                        DatabaseHelper.setDbVersion(DatabaseHelper.DB_VERSION)
                        val params = ApiConfig.DEFAULT_MAP
                        params["account"] = RamStatic.valririoAccount.account

                        DatabaseHelper.lastSyncTime = 0L
                        AppSettings.setNeedSyncVersion(0)
                        ManagerApp.reloadAll()
                        PrinterSetup.initPrinterGlobals()
                        AppSettings.setFirstCashierLogin(true)
                        // Sync is started from here only when no SystemService instance exists.
                        if (SystemService.getInstance() == null) {
                            ManagerApp.syncManager().startSync()
                        }
                    }
                }
                progress == -1 -> {
                    dismissLoginLoading()
                }
            }
        }
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        val type = event.type
        DebugLog.printChunked("DDDDDDDDD onSericeInitedOK type = $type")
        // Type 0 continues the login: an enabled cashier with the typed job number and password
        // must exist in the local table, and the first match is kept.
        if (type == 0) {
            ClientInit.initialize()

            val cashiers = CashierDao.getInstance().query("jobNumber=? AND  password=? AND enable=?", arrayOf(jobNumber!!, cashierPassword!!, "1"))
            // With no match the chain ends here with a toast, and no user-info request is sent.
            if (cashiers.size <= 0) {
                showToastRes(R.string.cashier_login_error)
                return
            }

            showLoginLoading()
            ClickGuard.hideKeyboard(findViewById<FormEditText>(R.id.ed_password))
            cashier = cashiers[0]
            showLoginLoading()
            fetchUserInfo()
        }
        // Type 3 with status 0 starts sync, whether or not the login chain is running.
        if (type == 3) {
            if (event.status == 0) {
                ManagerApp.syncManager().startSync()
            }
        }
    }

    /**
     * isOnline is true after a server-confirmed cashier sign-in and false on the offline path; it
     * is saved with a newly created handover as 1 or 0.
     */
    private fun navigateAfterLogin(isOnline: Boolean) {
        val c = cashier!!
        // 检测handOver数据
        val handover = HandoverDao.getInstance().findByCashierUid(c.uid)
        // A handover for this cashier with an empty endDatetime is treated as still open, and its
        // cashier data is resumed with the current cashier attached.
        if (handover != null && StringUtil.isEmpty(handover.endDatetime)) {
            RamStatic.cashierData = handover.cashierData
            RamStatic.cashierData.loginCashier = c
            RamStatic.handover = handover
        } else {
            // 本地没有没交接班的数据,开始下班
            RamStatic.cashierData = CashierData(c)
            // 保存交接班的开始时间到时间
            val currentDateTimeStr = DateUtil.getDateTimeStr()
            RamStatic.cashierData.loginDatetime = currentDateTimeStr
            // 新建交接班本地数据
            val handId = HandoverDao.getInstance().insertHandover(0, currentDateTimeStr)
            // 新建收银员交接班缓存
            if (handId > -1) {
                RamStatic.handover =
                    HandoverDao.getInstance().query("id=?", arrayOf("" + handId))[0]
                CashierData.saveCashierData(handId, if (isOnline) 1 else 0)
            }
        }
        // An activity resolved under the app package plus .entry takes precedence and is launched
        // by explicit component; otherwise the main screen opens, and either way this screen
        // finishes.
        val resolveInfo = ClickGuard.resolveActivity(ClickGuard.appPackage() + ".entry")
        if (resolveInfo != null) {
            val intent = Intent().apply {
                val info = resolveInfo.activityInfo
                component = ComponentName(info.packageName, info.name)
            }
            startActivity(intent)
            finish()
            return
        }
        ActivityLauncher.openMain(currentActivity)
        finish()
    }
}
