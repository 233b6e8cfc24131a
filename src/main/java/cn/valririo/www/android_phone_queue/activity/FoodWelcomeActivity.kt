/*
 * Launch screen of the restaurant build: it sets global flags for the restaurant take-out mode,
 * asks for storage and phone-state permissions, prepares file storage and the service manager, and
 * asks for USB permission for known printers before opening account login or cashier login.
 * Control flows from onResume through the permission check to checkUsbPrinters and then
 * proceedToNextScreen. UsbPermissionReceiver calls checkUsbPrinters again after each device is
 * granted. usbChecked and permissionRequested make sure the setup and the permission screen run
 * once each across repeated onResume calls, and pendingPrinter holds the printer whose grant is
 * awaited.
 */
package cn.valririo.www.android_phone_queue.activity

import android.Manifest
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Bundle
import cn.valririo.www.android_phone_queue.base.BaseActivity
import cn.valririo.www.android_phone_queue.foodSunmi.R
import cn.valririo.www.app.ManagerApp
import cn.valririo.www.mo.SdkUsbInfo
import cn.valririo.www.util.ClickGuard
import com.tencent.bugly.crashreport.CrashReport
import app.config.ConfigLoader
import app.config.PermissionChecker
import app.config.RamStatic
import app.logging.DebugLog
import app.nav.ActivityLauncher
import app.operatelog.FileStorage
import app.domain.SyncHelper
import tracking.UserTracker
import constants.Constants
import java.io.File

class FoodWelcomeActivity : BaseActivity() {
    /**
     * Set once setup and the printer check have started, so later resumes skip both.
     */
    private var usbChecked = false
    private var usbReceiver: UsbPermissionReceiver? = null
    private var pendingPrinter: SdkUsbInfo? = null
    /**
     * True from launching the permission screen until the first resume that finds every permission
     * held; it keeps the screen from being launched again on each resume and marks that first
     * granted resume.
     */
    private var permissionRequested = false
    private val requiredPermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.READ_PHONE_STATE
    )


    /**
     * Result code 1 from a started activity closes this screen and exits the app; any other code
     * is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == 1) {
            finish()
            ManagerApp.exitApp()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        window.setBackgroundDrawable(null)  // 最早移除 window 背景
        super.onCreate(savedInstanceState)
        // The restaurant build starts here: it runs as the restaurant queue, whose rule changes
        // and messages come by sync in take-out mode.
        Constants.IS_QUEUE_FOOD = true
        ConfigLoader.takeoutMode = true

        // When this activity is not the root of its task it closes at once and skips all setup.
        if (!isTaskRoot) {
            finish()
            return
        }

        ClickGuard.initScreen(this)
        ManagerApp.serviceManager.prepare()
        setContentView(R.layout.activity_food_welcome)
        // Sync intervals for this build: query every 15000 ms (15 s), confirm every 30000 ms (30
        // s).
        SyncHelper.queryIntervalMs = 15000L
        SyncHelper.confirmIntervalMs = 30000L
    }

    override fun onDestroy() {
        // The receiver registered in checkUsbPrinters is unregistered only if one was created.
        usbReceiver?.let {
            unregisterReceiver(it)
            usbReceiver = null
        }
        super.onDestroy()
    }


    override fun onPause() {
        super.onPause()
        DebugLog.printChunked("xxx onPause")
    }



    override fun onResume() {
        super.onResume()
        DebugLog.printChunked("xxx onResume")
        // If any of the three permissions is missing, the permission screen is launched, but only
        // once until they are all granted.
        if (PermissionChecker.lacksPermissions(*requiredPermissions)) {
            DebugLog.printChunked("lacksPermissions")
            if (!permissionRequested) {
                permissionRequested = true
                PermissionsActivity.start(
                    this,
                    getString(R.string.request_permission_msg),
                    *requiredPermissions
                )
            }
        } else {
            DebugLog.printChunked("hasPermissions")
            // First resume after permissions were granted through the request: tell the app,
            // create the storage folder if needed, then check that it can be used.
            if (permissionRequested) {
                ManagerApp.getInstance().onPermissionGranted()
                permissionRequested = false
                val storageDir = File(FileStorage.dirPath)
                if (!storageDir.exists()) {
                    storageDir.mkdirs()
                }
                val dirAvailable = FileStorage.isDirAvailable(FileStorage.dirPath)
                // If the folder still can't be used, an alarm 100 ms ahead relaunches
                // WelcomeActivity and the process exits at once.
                if (!dirAvailable) {
                    val restartIntent = Intent(this, WelcomeActivity::class.java)
                    val pendingIntent = PendingIntent.getActivity(
                        this, 123456, restartIntent, PendingIntent.FLAG_CANCEL_CURRENT
                    )
                    val alarmManager = getSystemService(Context.ALARM_SERVICE) as AlarmManager
                    alarmManager.set(
                        AlarmManager.RTC,
                        System.currentTimeMillis() + 100,
                        pendingIntent
                    )
                    System.exit(0)
                } else {
                    if (!usbChecked) {
                        initSdk()
                        ManagerApp.serviceManager.start()
                        usbChecked = true
                        checkUsbPrinters()
                    }
                }
            } else if (!usbChecked) {
                initSdk()
                ManagerApp.serviceManager.start()
                checkUsbPrinters()
                usbChecked = true
            }
        }
    }

    /**
     * A failure here is only logged, so startup goes on without file storage.
     */
    private fun initSdk() {
        try {
            FileStorage.init(ManagerApp.getInstance())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun checkUsbPrinters() {
        val usbInfos = ArrayList<SdkUsbInfo>()
        // Known printer infos are copied; a null list counts as empty.
        RamStatic.usbInfos?.let { usbInfos.addAll(it) }

        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
        val usbDevices = usbManager.deviceList
        for (key in usbDevices.keys) {
            val usbDevice = usbDevices[key]
            DebugLog.info("usbDevice......", usbDevice!!.productId.toString() + "...VendorId...." + usbDevice.vendorId + "..")
        }

        if (usbInfos.size == 0) {
            proceedToNextScreen()
            return
        }

        // Finds the first connected device that matches a known printer by vendor and product id
        // and lacks permission, requests permission and returns, so only one grant is pending at a
        // time; the receiver calls this method again after each grant to find the next device.
        for (info in usbInfos) {
            for (key in usbDevices.keys) {
                val usbDevice = usbDevices[key]
                if (info.vendorId == usbDevice!!.vendorId &&
                    info.productId == usbDevice.productId &&
                    !usbManager.hasPermission(usbDevice)
                ) {
                    pendingPrinter = info
                    // The receiver is registered once and reused for later requests.
                    if (usbReceiver == null) {
                        usbReceiver = UsbPermissionReceiver()
                        val filter = IntentFilter("cn.valririo.www.action.USB_PERMISSION")
                        registerReceiver(usbReceiver, filter)
                    }
                    val pendingIntent = PendingIntent.getBroadcast(
                        this,
                        0,
                        Intent("cn.valririo.www.action.USB_PERMISSION"),
                        0
                    )
                    usbManager.requestPermission(usbDevice, pendingIntent)
                    return // 等待授权结果回调
                }
            }
        }
        // Reached when every matching device already has permission or no known printer is
        // connected.
        proceedToNextScreen()
    }

    inner class UsbPermissionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("cn.valririo.www.action.USB_PERMISSION" == intent.action) {
                synchronized(this) {
                    if (pendingPrinter != null) {
                        val usbDevice = intent.getParcelableExtra<UsbDevice>("device")
                        DebugLog.info(
                            "btnBar......",
                            usbDevice!!.productId.toString() + "...VendorId...." + usbDevice.vendorId + "..")
                        if (intent.getBooleanExtra("permission", false)) {
                            // A grant for the pending printer restarts the scan, which either
                            // requests the next device or moves on; a grant for a different device
                            // moves on.
                            if (usbDevice.vendorId == pendingPrinter!!.vendorId &&
                                usbDevice.productId == pendingPrinter!!.productId
                            ) {
                                showToastRes(R.string.printer_permise_success)
                                checkUsbPrinters()
                            } else {
                                showToastRes(R.string.printer_not_found)
                                proceedToNextScreen()
                            }
                        } else {
                            // On a refusal the screen moves on only if permission really is
                            // missing; if the device already has it, nothing happens.
                            val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager
                            if (!usbManager.hasPermission(usbDevice)) {
                                showToastRes(R.string.printer_permise_fail)
                                proceedToNextScreen()
                            }
                        }
                    } else {
                        // A broadcast with no pending printer just moves on.
                        proceedToNextScreen()
                    }
                }
            }
        }
    }

    fun proceedToNextScreen() {
        // Without a valid account the account login screen opens. Otherwise the account is set as
        // the user id for crash reports and the tracker, and cashier login opens. This screen
        // closes either way.
        if (RamStatic.valririoAccount == null || !RamStatic.valririoAccount.isCorrect) {
            ActivityLauncher.openAccountLogin(this@FoodWelcomeActivity)
        } else {
            //设置bugly账号id
            CrashReport.setUserId(RamStatic.valririoAccount.account)
            UserTracker.setUserId(RamStatic.valririoAccount.account)
            ActivityLauncher.openCashierLogin(currentActivity)
        }
        finish()
    }


}
