/*
 * Drives the cashier sign-in screen: it checks the typed job number and password against locally
 * stored cashiers, sometimes after confirming the server clock, then signs in with the server and
 * opens the next screen. Requests go out through the app's request queue, each tagged with logTag
 * plus a per-step suffix. Their replies come back on the Otto bus to onHttpRespond, which routes
 * on that tag. Shared state lives in RamStatic (cashier data, user, handover, cached lists) and in
 * sdkCashier, which attemptLocalLogin must set before the user-info, sign-in or completion steps
 * read it. A separate path reacts to pending DatabaseHelper.syncTables: a background sync runs
 * when the window regains focus, and on completion the caches are refreshed and the list is
 * cleared.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import com.squareup.otto.Subscribe
import cn.garravan.valririo.sync.entity.SyncCustomPayMethod
import cn.garravan.valririo.sync.entity.SyncCustomerPointExchangeAmount
import cn.garravan.valririo.sync.entity.SyncLabelPrintingTemplate
import cn.garravan.valririo.sync.entity.SyncPassProduct
import cn.garravan.valririo.sync.entity.SyncPayMethodSwitch
import cn.garravan.valririo.sync.entity.SyncProductAttributePackage
import cn.garravan.valririo.sync.entity.SyncPromotionCoupon
import cn.garravan.valririo.sync.entity.SyncRestaurantArea
import cn.garravan.valririo.sync.entity.SyncUserFixedPayMethod
import cn.garravan.valririo.sync.entity.SyncUserOption
import cn.garravan.valririo.sync.entity.SyncUserTicketTag
import cn.garravan.valririo.sync.entity.SyncUserTicketTagGroup
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.fragment.WarningDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.NetWarningDialogFragment
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.http.vo.ApiRespondData
import cn.valririo.www.mo.CashierData
import cn.valririo.www.otto.InitEvent
import cn.valririo.www.otto.ProgressEvent
import cn.valririo.www.service.SystemService
import cn.valririo.www.util.CollectionUtil
import cn.valririo.www.util.DateUtil
import cn.valririo.www.util.DeviceUtil
import cn.valririo.www.util.GsonUtil
import cn.valririo.www.util.StringUtil
import cn.valririo.www.vo.SdkCashier
import cn.valririo.www.vo.SdkUser
import cn.valririo.www.vo.SystemDatetime
import android.widget.Button
import android.widget.CheckBox
import com.andreabaccega.widget.FormEditText
import app.operatelog.AppSettings
import app.operatelog.HangOrderLogger
import app.operatelog.NetworkSettingsNavigator
import app.nav.ActivityLauncher
import app.config.ConfigLoader
import app.config.RamStatic
import app.db.tables.DatabaseHelper
import app.db.tables.HandoverDao
import app.db.tables.PromotionCouponRepo
import app.db.tables.CashierDao
import app.db.tables.PointExchangeAmountDao
import app.db.tables.ProductAttributePackageDao
import app.db.tables.ProductRepo
import app.db.tables.QueueTableRuleTable
import app.db.tables.RestaurantTableDao
import app.db.tables.RestaurantAreaDao
import api.AccountStore
import api.ApiConfig
import api.ApiRequest
import constants.Constants
import startup.ClientInit
import app.logging.DebugLog

class CashierLoginActivity : BaseActivity() {
    private val jobNumberEd by lazy { findViewById<FormEditText>(R.id.jobNumberEd) }
    private val jobPasswordEd by lazy { findViewById<FormEditText>(R.id.jobPasswordEd) }
    private val btnLogin by lazy { findViewById<Button>(R.id.btnLogin) }
    private val cb_show_password by lazy { findViewById<CheckBox>(R.id.cb_show_password) }
    /**
     * Set only by attemptLocalLogin after a local match. The getUser and login reply handlers and
     * completeLogin read it, so reaching them without a match would throw
     * UninitializedPropertyAccessException.
     */
    lateinit var sdkCashier: SdkCashier

    /**
     * Read once when the activity is constructed, so clearing the flag in completeLogin does not
     * change this instance's value.
     */
    private val isFirstLogin = AppSettings.isFirstCashierLogin()

    /**
     * Suffixes appended to logTag to form request tags. onHttpRespond compares full tags, so each
     * request and its reply branch must use the same suffix.
     */
    private val getUserTag = "getUser"

    private val loginTag = "login"

    private val systemTimeTag = "systemtime"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cashier_login)

        // Registers this activity on the event bus so the @Subscribe handlers receive events;
        // onDestroy unregisters it.
        registerBus()

        // Resets the global cashier data to a holder with no cashier before anyone signs in;
        // completeLogin replaces it.
        RamStatic.cashierData = CashierData(null)

        jobNumberEd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Keeps the caret at the end of the text after each edit.
                jobNumberEd.setSelection(s.length)
                // The button is enabled only while both fields are non-empty. Each watcher checks
                // the other field, so typing into either one re-evaluates it.
                btnLogin.isEnabled = s.isNotEmpty() && jobPasswordEd.text.toString().isNotEmpty()
            }
        })

        jobPasswordEd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                jobPasswordEd.setSelection(s.length)

                // The show-password toggle is managed only when ActivityLauncher.isSupported() is
                // false, and it stays invisible while the field is empty.
                if (!ActivityLauncher.isSupported()) {
                    if (s.isNotEmpty()) {
                        cb_show_password.visibility = View.VISIBLE
                    } else {
                        cb_show_password.visibility = View.INVISIBLE
                    }
                }

                btnLogin.isEnabled = s.isNotEmpty() && jobNumberEd.text.toString().isNotEmpty()
            }
        })
        jobPasswordEd.setOnEditorActionListener { _, actionId, keyEvent ->
            return@setOnEditorActionListener if ((keyEvent == null || keyEvent.action == KeyEvent.ACTION_DOWN) && (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_UNSPECIFIED)) {
                btnLogin.performClick()
                true
            } else {
                false
            }

        }

        cb_show_password.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Switching inputType toggles between showing the password in plain text and
                // masking it.
                jobPasswordEd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            } else {
                jobPasswordEd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            }
        }

        btnLogin.setOnClickListener {
            // Uses the non-short-circuit or, so both fields run testValidity and show their error
            // marks even when the first check fails.
            if (!jobNumberEd.testValidity() or !jobPasswordEd.testValidity()) {
                return@setOnClickListener
            }

            // With local login disabled, the server clock is checked first and the systemtime
            // reply then calls attemptLocalLogin. Otherwise the local check runs at once.
            if (!ConfigLoader.localLoginEnabled) {
                requestSystemTime()
            } else {
                attemptLocalLogin()
            }
        }


        AppSettings.setNewVersion()

        // load services
        if (SystemService.getInstance() == null) {
            // Starts the background services only when no SystemService instance exists yet.
            ManagerApp.getServiceManager().start()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterBus()
    }

    @Subscribe
    fun onHttpRespond(response: ApiRespondData<*>) {
        // Ignores replies whose tag was not registered through addRequestTag.
        if (!requestTags.contains(response.tag)) {
            return
        }

        // Sign-in reply. On success serverTime is checked: if DateUtil flags it invalid, the
        // cashier may open date settings or continue, and continuing completes an online login
        // just as the valid-time path does. A reply that parses to null also counts as valid.
        if (response.tag == logTag + loginTag) {
            dismissLoading()
            if (response.isSuccess) {
                val systemDatetime = GsonUtil.gson().fromJson(response.raw, SystemDatetime::class.java)
                if (systemDatetime != null && DateUtil.isInvalidTime(systemDatetime.serverTime)) {
                    dismissLoading()
                    val dialog = WarningDialogFragment.newInstanceFromResources(R.string.warning, R.string.time_error_pls_update)
                    dialog.setOkText(getString(R.string.time_error_to_setting))
                    dialog.setCancelText(getString(R.string.time_error_goon))
                    dialog.listener = object : BaseDialogFragment.DialogCallback {
                        override fun onCancelled() {
                            completeLogin(true)
                            HangOrderLogger.logOperation2001("登录成功")
                        }

                        override fun onConfirmed(action: Intent?) {
                            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        }

                        override fun onClosed() {
                        }
                    }
                    dialog.showInActivity(this)
                } else {
                    completeLogin(true)
                    HangOrderLogger.logOperation2001("登录成功")
                }
            } else {
                dismissLoading()
                // With no network error the server returned an error message, so it is shown and
                // the job number field is marked. A network error instead falls back to an offline
                // login via completeLogin(false).
                if (response.volleyError == null) {
                    showToastText(response.allErrorMessage)
                    DeviceUtil.showError(jobNumberEd)
                    HangOrderLogger.logOperation2001("登录失败" + response.allErrorMessage)
                } else {
                    showToastRes(R.string.cashier_offline_login_success)
                    completeLogin(false)
                    HangOrderLogger.logOperation2001("离线登录成功")
                }
            }
        } else if (response.tag == logTag + systemTimeTag) {
            // Clock check before local login. An invalid systeTime shows a dialog whose only
            // action opens date settings; cancelling or closing does nothing, so login stops
            // there. A valid time, or a reply that parses to null, proceeds to attemptLocalLogin.
            dismissLoading()
            if (response.isSuccess) {
                val systemDatetime = GsonUtil.gson().fromJson(response.raw, SystemDatetime::class.java)
                if (systemDatetime != null && DateUtil.isInvalidTime(systemDatetime.systeTime)) {
                    val dialog = WarningDialogFragment.newInstanceFromResources(R.string.warning, R.string.time_error_pls_update)
                    dialog.setOkText(getString(R.string.time_error_to_setting))
                    dialog.listener = object : BaseDialogFragment.DialogCallback {
                        override fun onConfirmed(action: Intent?) {
                            startActivity(Intent(Settings.ACTION_DATE_SETTINGS))
                        }

                        override fun onCancelled() {

                        }

                        override fun onClosed() {

                        }
                    }
                    dialog.showInActivity(this)
                } else {
                    attemptLocalLogin()
                }
            } else {
                // On failure the network warning appears only when the device reports no
                // connection; otherwise only the loading indicator is dismissed.
                if (!NetworkSettingsNavigator.isNetworkConnected()) {
                    NetWarningDialogFragment.newInstance().showInActivity(this)
                }
            }
        } else if (response.tag == logTag + getUserTag) {
            // On success the fetched user is cached in RamStatic and persisted. On failure the
            // last persisted user is used, and login stops with the error only when none was ever
            // stored.
            if (response.isSuccess) {
                RamStatic.user = GsonUtil.gson().fromJson(response.raw, SdkUser::class.java)
                AppSettings.setSdkUser(RamStatic.user)

                signIn(sdkCashier.jobNumber, sdkCashier.password, DateUtil.getDateTimeStr())
            } else {
                RamStatic.user = AppSettings.getSdkUser()
                if (RamStatic.user == null) {
                    dismissLoading()
                    showToastText(response.allErrorMessage)
                } else {
                    signIn(sdkCashier.jobNumber, sdkCashier.password, DateUtil.getDateTimeStr())
                }
            }
        }
    }

    @Subscribe
    fun onProgress(event: ProgressEvent) {
        DebugLog.printChunkedToConsole("XXXXXX progress = " + event.progress)
        // Posts the handling to the UI thread because it touches views and the sync runs off the
        // main thread. Only progress 100 and -1 act; other values are only logged.
        runOnUiThread {
            if (event.progress == 100) {
                dismissLoading()
                showToastRes(R.string.database_update_success)
                DatabaseHelper.setDbVersion(DatabaseHelper.DB_VERSION)
                AppSettings.setNeedSyncVersion(0L)
                AppSettings.setOldVersion(DeviceUtil.getAppVersion())

                // applySyncChanges must run before the clear below, because it decides what to
                // reload from the same syncTables list.
                applySyncChanges()

                DatabaseHelper.syncTables.clear()
            } else if (event.progress == -1) {
                showToastRes(R.string.database_update_fail)
                ManagerApp.exitApp()
            }
        }
    }

    @Subscribe
    fun onSericeInitedOK(event: InitEvent) {
        DebugLog.printChunkedToConsole("DDDDDDDDD onSericeInitedOK")
        val type = event.type
        // Only type 0, and type 3 with status 0, trigger work; other events are ignored.
        if (type == 0) {
            ClientInit.initialize()
        }

        if (type == 3) {
            if (event.status == 0) {
                ManagerApp.getServiceManager().start()
            }
        }
    }

    /**
     * Builds the sign-in request from a copy of the default parameters, so the added fields never
     * alter ApiConfig.defaultParams. Registering the login tag lets onHttpRespond accept the
     * reply.
     */
    private fun signIn(cashierJobNumber: String, cashierPassword: String, loginDatetime: String) {
        val signInUrl = ApiConfig.buildUrl("auth/pad/cashier/signin/")
        val signInParams = HashMap<String, Any>(ApiConfig.defaultParams)
        signInParams["edition"] = RamStatic.getClientVersionName()
        signInParams["cashierJobNumber"] = cashierJobNumber
        signInParams["cashierPassword"] = cashierPassword
        signInParams["applyErrorReceive"] = 1
        signInParams["loginDatetime"] = loginDatetime
        signInParams["terminalDeviceInfo"] = DeviceUtil.getTerminalDeviceInfo()

        val request = ApiRequest<Any>(signInUrl, signInParams, null, logTag + loginTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(logTag + loginTag)
    }

    /**
     * Reuses the cashier's stored handover when one exists and StringUtil.isDateExpired returns
     * true for its end time; otherwise it starts a new handover. New cashier data is saved with
     * the online flag as 1, or 0 for an offline login.
     */
    private fun completeLogin(online: Boolean) {
        val handover = HandoverDao.getInstance().findByUid(sdkCashier.uid)
        if (handover != null && StringUtil.isDateExpired(handover.endDatetime))
        {
            // Reuse the cashier's existing handover
            RamStatic.cashierData = handover.cashierData
            RamStatic.cashierData!!.loginCashier = sdkCashier
            RamStatic.handover = handover
        } else {
            // Otherwise create fresh cashier data and a new handover
            RamStatic.cashierData = CashierData(sdkCashier)
            val loginDatetime = DateUtil.getDateTimeStr()
            RamStatic.cashierData!!.loginDatetime = loginDatetime

            val handoverId = HandoverDao.getInstance().insertHandover(0, loginDatetime)
            // If the insert returns a negative id, no handover row is loaded and
            // RamStatic.handover keeps its previous value, while cashierData still holds the new
            // login.
            if (handoverId > -1) {
                val handovers = HandoverDao.getInstance().query("id=?", arrayOf("" + handoverId))
                RamStatic.handover = handovers[0]

                CashierData.saveCashierData(handoverId, if (online) 1 else 0)
            }
        }

        // First-login setup runs only while the stored flag is set: the waiting-time rule is
        // applied when the launcher is supported, then the flag is cleared.
        if (isFirstLogin) {
            if (ActivityLauncher.isSupported()) {
                QueueTableRuleTable.applyShowEstimatedWaitingTime()
            }

            AppSettings.setFirstCashierLogin(false)
        }

        // An activity registered under the package name plus .entry takes priority if it resolves.
        // Otherwise businessType -1 leads to industry choice and any other value to the main
        // screen. Every route finishes this activity.
        val entryInfo = DeviceUtil.resolveActivityInfo(DeviceUtil.getAppPackage() + ".entry")
        if (entryInfo != null) {
            val entryIntent = Intent()
            val activityInfo = entryInfo.activityInfo
            entryIntent.component = ComponentName(activityInfo.packageName, activityInfo.name)
            startActivity(entryIntent)
            finish()
        } else {
            if (ConfigLoader.businessType == -1) {
                ActivityLauncher.openIndustryChoice(currentActivity)
                finish()
            } else {
                ActivityLauncher.openMain(currentActivity)
                finish()
            }
        }
    }

    /**
     * Matches the typed credentials against enabled local cashier rows, and the first match
     * becomes sdkCashier. Queue-food builds fetch the user before signing in, while others sign in
     * directly; both continue in onHttpRespond. With no match only an error toast appears and no
     * request is sent.
     */
    private fun attemptLocalLogin() {
        DeviceUtil.clearError(jobNumberEd)
        val jobNumber = jobNumberEd.text.toString()
        val password = jobPasswordEd.text.toString()
        val loginDatetime = DateUtil.getDateTimeStr()
        var cashier: SdkCashier? = null

        val cashiers = CashierDao.getInstance().query("jobNumber=? AND password=? AND enable=?", arrayOf(jobNumber, password, "1"))
        if (cashiers.isNotEmpty()) {
            cashier = cashiers[0]
        }
        if (cashier != null) {
            DeviceUtil.clearError(jobNumberEd)
            sdkCashier = cashier
            DebugLog.printChunkedToConsole("sdkCashier = " + sdkCashier.name)
            showLoading()

            if (Constants.IS_QUEUE_FOOD) {
                requestUserInfo()
            } else {
                signIn(sdkCashier.jobNumber, sdkCashier.password, loginDatetime)
            }
        } else {
            showToastRes(R.string.cashier_login_error)
        }
    }

    private fun requestUserInfo() {
        // The reply goes to the getUser branch, which then calls signIn with sdkCashier's
        // credentials.
        val getUserUrl = ApiConfig.buildUrl("auth/user/get/info/")
        val getUserParams = HashMap<String, Any>(ApiConfig.defaultParams)

        val request = ApiRequest<Any>(getUserUrl, getUserParams, null, logTag + getUserTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(logTag + getUserTag)
    }

    private fun requestSystemTime() {
        // Loading is shown before sending; the systemtime branch dismisses it on both success and
        // failure.
        showLoading()
        val getSystemTimeUrl = ApiConfig.buildUrl("system/querySystemTime/")
        val getSystemTimeParams = HashMap<String, Any>(ApiConfig.defaultParams)

        val request = ApiRequest<Any>(getSystemTimeUrl, getSystemTimeParams, null, logTag + systemTimeTag)
        ManagerApp.getRequestQueue().add(request)
        addRequestTag(logTag + systemTimeTag)
    }

    private fun checkDataUpdate() {
        // Without a connection the update cannot run. An active activity shows a dialog that exits
        // on any button; otherwise the app exits directly after a toast.
        if (!NetworkSettingsNavigator.isNetworkConnected()) {
            if (isActive) {
                showNetWarningDialog()
            } else {
                showToastRes(R.string.net_error_warning)
                ManagerApp.exitApp()
            }
            return
        }

        showLoadingRes(R.string.database_update)
        // With a connection, the sync of DatabaseHelper.syncTables runs on a new thread so the
        // main thread is not blocked.
        object : Thread() {
            override fun run() {
                AccountStore.startSync(
                    RamStatic.valririoAccount, DatabaseHelper.syncTables, true, null
                )
            }
        }.start()
    }

    fun showNetWarningDialog() {
        val dialog = WarningDialogFragment.newInstanceFromResources(R.string.warning, R.string.update_need_net)
        dialog.listener = WarningDialogCallback()
        // The dialog cannot be cancelled and has a single button. Every WarningDialogCallback
        // method exits the app, so there is no way back to login.
        dialog.isCancelable = false
        dialog.setSingleButtonMode(true)
        dialog.showInActivity(this)
    }

    class WarningDialogCallback : BaseDialogFragment.DialogCallback {
        override fun onCancelled() {
            ManagerApp.exitApp()
        }

        override fun onClosed() {
            ManagerApp.exitApp()
        }

        override fun onConfirmed(action: Intent?) {
            ManagerApp.exitApp()
        }

    }

    /***
     * 更新后需要检测参数是否改变
     */
    fun applySyncChanges() {
        // Each block reloads a RamStatic cache only when the matching sync entity class is in
        // syncTables. For example, a list holding only SyncPromotionCoupon refreshes
        // promotionCoupons and leaves every other cache as it is.
        val syncTables = DatabaseHelper.syncTables

        if (syncTables.contains(SyncProductAttributePackage::class.java)) {
            RamStatic.productAttributePackages = ProductAttributePackageDao.getInstance().query(null, null)
        }

        // Any of the three pay-method classes triggers exactly one reload, since both branches do
        // the same thing.
        if (syncTables.contains(SyncUserFixedPayMethod::class.java)) {
            RamStatic.reloadPayMethods()
        } else if (syncTables.contains(SyncCustomPayMethod::class.java) || syncTables.contains(
                SyncPayMethodSwitch::class.java
            )
        ) {
            RamStatic.reloadPayMethods()
        }

        if (syncTables.contains(SyncUserOption::class.java)) {
            // A user-option sync refreshes printer templates and recomputes the rounding type from
            // the current user option.
            ConfigLoader.loadPrinterTemplates()
            RamStatic.initRoundingType(RamStatic.userOption)
        }

        if (syncTables.contains(SyncLabelPrintingTemplate::class.java)) {
            ConfigLoader.loadLabelTemplates()
        }

        if (syncTables.contains(SyncPromotionCoupon::class.java)) {
            RamStatic.promotionCoupons = PromotionCouponRepo.getInstance().query(null, null)
        }

        if (syncTables.contains(SyncPassProduct::class.java)) {
            RamStatic.promotionItems = ProductRepo.getInstance().queryAll()
        }

        if (syncTables.contains(SyncCustomerPointExchangeAmount::class.java)) {
            RamStatic.pointExchangeAmounts = PointExchangeAmountDao.getInstance().query(null, null)
        }

        if (syncTables.contains(SyncRestaurantArea::class.java)) {
            // Only areas with no type or type 0 are kept, and tables are loaded only when at least
            // one such area exists.
            RamStatic.restaurantAreas = RestaurantAreaDao.getInstance().query(
                "areaType is null OR areaType=?", arrayOf("0")
            )

            if (RamStatic.restaurantAreas.isNotEmpty()) {
                RestaurantTableDao.getInstance().loadWithAreas()
            }
        }

        if (syncTables.contains(SyncUserTicketTag::class.java) || syncTables.contains(SyncUserTicketTagGroup::class.java)) {
            RamStatic.loadTicketTagGroups()
        }
    }

    override fun shouldRefreshOnFocus(): Boolean {
        // While syncTables is non-empty, each call starts checkDataUpdate; super's result is
        // returned unchanged.
        if (CollectionUtil.isNotEmpty(DatabaseHelper.syncTables)) {
            checkDataUpdate()
        }

        return super.shouldRefreshOnFocus()
    }
}
