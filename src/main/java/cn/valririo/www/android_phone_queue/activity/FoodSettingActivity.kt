/*
 * Settings screen for the restaurant queue: it shows the account and cashier, lets the user turn
 * number-taking on or off, clear the queue, log out or switch, and edits the call-number count and
 * the print-wait-time flag. Each server action shows a loading indicator and calls ApiService. On
 * success it updates the shared QueueState and then the switch view; on failure it shows the
 * server's messages or passes the error to handleVolleyError. The switch is reloaded from the
 * queue rule whenever shouldRefreshOnFocus runs, and the count and print flag edited here are
 * saved only in onDestroy.
 */
package cn.valririo.www.android_phone_queue.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import queue.ApiService
import queue.onError
import queue.onSuccess
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.databinding.ActivityFoodSettingBinding
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.otto.BusProvider
import cn.valririo.www.otto.RefreshEvent
import cn.valririo.www.util.ClickGuard
import app.config.ConfigLoader
import app.config.RamStatic
import app.db.tables.DatabaseHelper
import app.db.tables.QueueEmptyTable
import app.logging.DebugLog
import app.queue.state.QueueState
import app.operatelog.AppSettings

class FoodSettingActivity : BaseActivity(), View.OnClickListener {

    private lateinit var binding: ActivityFoodSettingBinding

    /**
     * Result code 1 is the value FoodWelcomeActivity.onActivityResult checks before it exits the
     * app.
     */
    private fun finishWithResult() {
        setResult(1)
        finish()
    }

    private fun onClearQueueClicked() {
        showLoadingRes(R.string.clear_queue)
        // The loading indicator is dismissed first on both the success and the error path.
        ApiService.clearQueue().onSuccess { data ->
            dismissLoading()
            if (data.isSuccess()) {
                showToastRes(R.string.clear_queue_success)
                // Local empty-queue records are cleared only after the server confirms, so a
                // rejected or failed request leaves the local table as it was.
                QueueEmptyTable.instance.clearAll()
                // Two refresh events are posted on the bus, type 56 and then type 55, so that bus
                // subscribers hear of the clear.
                BusProvider.getInstance().post(
                    RefreshEvent().apply { setType(56) }
                )
                BusProvider.getInstance().post(
                    RefreshEvent().apply { setType(55) }
                )
            } else {
                showToastText(data.getAllErrorMessage())
            }
        }.onError { error ->
            dismissLoading()
            handleVolleyError(error)
        }
    }

    /**
     * Nothing is cleared until the user confirms; cancel and close do nothing.
     */
    private fun showExitConfirm() {
        val dialog = CommonDialogFragment.createWithMessage(
            getString(R.string.title_tips),
            getString(R.string.tips_exit_app)
        )
        dialog.setListener(object : BaseDialogFragment.DialogCallback {
            override fun onCancelled() {}
            override fun onClosed() {}
            override fun onConfirmed(intent: Intent?) {
                clearAccountInBackground()
            }
        })
        dialog.showInActivity(currentActivity)
    }

    /**
     * Runs on a worker thread started by clearAccountInBackground, so every UI change is deferred
     * to the runOnUiThread block at the end.
     */
    private fun clearAccountData() {
        ConfigLoader.resetAllSettings()
        // 初始化所有与排队相关的内存数据
        QueueState.maxNumber = 1
        // The stored call count is set to the same value 1, so the saved setting and the in-memory
        // state agree.
        AppSettings.setFoodQueueCallNumberCount(QueueState.maxNumber)
        QueueState.autoNotifyTableNumber = 0
        // 重置 “叫号中” 状态为空闲(false)
        QueueState.pickNumberAllowed = false
        // 清空排队详情列表:排队列表中所有的排队详情
        QueueState.details.clear()
        // 清空收银员数据
        RamStatic.resetCashierData()

        // Persistent state is reset after the in-memory state: config, the local database,
        // requests cancelled via cancelRequests(1), then the service manager.
        ConfigLoader.resetAll()
        DatabaseHelper.clearLocalData()
        ManagerApp.cancelRequests(1)
        ManagerApp.serviceManager.stop()

        DebugLog.printChunked("\u6e05\u9664\u8d26\u53f7\u4fe1\u606f\u5b8c\u6210")

        runOnUiThread {
            dismissLoading()
            // Every activity in activityStack is finished before finishApp, so no screen is left
            // open after the account data is gone.
            for (activity in activityStack) {
                activity.finish()
            }
            ManagerApp.finishApp()
        }
    }

    private fun clearAccountInBackground() {
        DebugLog.printChunked("\u6e05\u9664\u8d26\u53f7\u4fe1\u606f\u4e2d\u2026\u2026")
        showLoadingText(getString(R.string.account_clearing))
        Thread {
            // Polling is stopped before the reset begins.
            ConfigLoader.stopPollingService()
            clearAccountData()
        }.start()
    }

    private fun toggleSwitch() {
        showLoading()
        // The request code depends on the current switch state: 20 when taking numbers is
        // allowed, 10 when it is not.
        val request = if (binding.switchIv.isActivated) 20 else 10
        ApiService.setStatus(request).onSuccess { data ->
            dismissLoading()
            if (data.isSuccess()) {
                // The flag is inverted rather than set from the request code, so it stays right
                // only if switchIv and QueueState.pickNumberAllowed matched before the click.
                QueueState.pickNumberAllowed = !QueueState.pickNumberAllowed
                binding.switchIv.isActivated = QueueState.pickNumberAllowed
            } else {
                showToastText(data.getAllErrorMessage())
            }
        }.onError { error ->
            dismissLoading()
            handleVolleyError(error)
        }
    }

    /**
     * Each call refetches the queue rule and rewrites QueueState's auto-notify count, take-number
     * flag and no-phone flag, then returns the base class's answer unchanged; the request runs
     * asynchronously, so the state changes after this returns.
     */
    override fun shouldRefreshOnFocus(): Boolean {
        showLoading()
        ApiService.queueRule().onSuccess { data ->
            dismissLoading()
            if (data.isSuccess()) {
                val queueRule = data.getResult()
                QueueState.autoNotifyTableNumber = queueRule?.autoNotifyTableNumber ?: 0
                // A missing rule yields uid -1, so pickNumberAllowed becomes false;
                // allowNoPhoneQueue and autoNotifyTableNumber likewise fall back to false and 0.
                QueueState.pickNumberAllowed = (queueRule?.activityUid ?: -1L) != -1L
                // Only the value 1 enables no-phone queueing; 0, null or any other number leaves
                // it off.
                QueueState.allowNoPhoneQueue = (queueRule?.allowNoPhoneQueue ?: 0) == 1
                binding.switchIv.isActivated = QueueState.pickNumberAllowed
            } else {
                showToastText(data.getAllErrorMessage())
            }
        }.onError { error ->
            handleVolleyError(error)
            dismissLoading()
        }
        return super.shouldRefreshOnFocus()
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before any branch runs, so a double tap cannot send two
        // requests.
        if (ClickGuard.isFastClick()) {
            return
        }
        when (v?.id) {
            R.id.back_tv -> cancelAndFinish()
            R.id.switch_iv -> toggleSwitch()
            R.id.clear_queue_tv -> onClearQueueClicked()
            R.id.logout_tv -> showExitConfirm()
            R.id.change_tv -> finishWithResult()
            R.id.print_wait_time_iv -> {
                // The toggle changes only the view here; onDestroy saves it.
                binding.printWaitTimeIv.isActivated = !binding.printWaitTimeIv.isActivated
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFoodSettingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // 显示账号信息
        binding.accountInfoTv.text = getString(
            R.string.account_info_show,
            RamStatic.valririoAccount.getAccount(),
            RamStatic.cashierData.getLoginCashier().getJobNumber()
        )

        // 设置点击监听
        binding.backTv.setOnClickListener(this)
        binding.switchIv.setOnClickListener(this)
        binding.clearQueueTv.setOnClickListener(this)
        binding.logoutTv.setOnClickListener(this)
        binding.changeTv.setOnClickListener(this)
        binding.printWaitTimeIv.setOnClickListener(this)

        // 初始化状态
        binding.switchIv.isActivated = QueueState.pickNumberAllowed
        binding.countEt.setText(AppSettings.getFoodQueueCallNumberCount().toString())
        // The cursor is placed after the loaded count, so typing continues from its end.
        binding.countEt.setSelection(binding.countEt.length())
        binding.versionTv.text = getString(R.string.version_number) + ClickGuard.getVersionName()

        // 初始化打印等待时间状态
        binding.printWaitTimeIv.isActivated = AppSettings.isFoodQueuePrintWaitTime()
    }

    override fun onDestroy() {
        // An empty field saves 0; text that doesn't parse, such as "abc", keeps the current
        // QueueState.maxNumber; otherwise the typed number is used, e.g. "5" saves 5.
        val maxNumber = if (binding.countEt.length() == 0) {
            0
        } else {
            try {
                binding.countEt.text.toString().toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
                QueueState.maxNumber
            }
        }

        QueueState.maxNumber = maxNumber
        AppSettings.setFoodQueueCallNumberCount(maxNumber)
        //保存打印等待时间设置
        AppSettings.setFoodQueuePrintWaitTime(binding.printWaitTimeIv.isActivated)
        super.onDestroy()
    }

}
