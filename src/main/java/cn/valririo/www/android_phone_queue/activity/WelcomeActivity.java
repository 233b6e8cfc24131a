/*
 * Launch screen that checks storage and phone-state permissions, starts app services once, and
 * asks for USB access to configured devices before moving on to a login screen. onResume drives
 * the flow. It sends the user to PermissionsActivity once, and after permissions are granted it
 * may relaunch the process if the storage root is not ready. Otherwise it initialises once and
 * calls requestUsbPermissions. That method and UsbPermissionReceiver loop, one device per
 * broadcast, until no matching attached device lacks permission. openNextScreen then chooses
 * cashier or account login from RamStatic.valririoAccount and finishes this activity.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.ClickGuard;

import com.tencent.bugly.crashreport.CrashReport;

import app.operatelog.FileStorage;

import tracking.UserTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import app.config.PermissionChecker;
import app.config.RamStatic;

import app.domain.SyncHelper;

import app.logging.DebugLog;

import app.nav.ActivityLauncher;

public class WelcomeActivity extends BaseActivity {
    /**
     * Checked together in onResume; if any one is missing, the whole set is requested again
     * through PermissionsActivity.
     */
    final static String[] REQUIRED_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE};
    /**
     * Set when PermissionsActivity is launched, so a resume while permissions are still missing
     * does not launch it again. A later resume with permissions present sees the flag and runs the
     * reset-and-storage-check path.
     */
    private boolean permissionRequested = false;
    /**
     * Guards initSdk, ManagerApp.bootstrap.start and requestUsbPermissions so they run at most
     * once per activity instance across repeated onResume calls.
     */
    private boolean initialized = false;

    /**
     * Created and registered lazily on the first USB permission request and unregistered in
     * onDestroy, so at most one instance is registered at a time.
     */
    private UsbPermissionReceiver usbPermissionReceiver;
    /**
     * The configured USB entry whose permission request is in flight; the receiver compares the
     * granted device's vendor and product ids against it.
     */
    private SdkUsbInfo requestingUsbInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setBackgroundDrawable(null);
        super.onCreate(savedInstanceState);
        // When this activity is not the root of its task, for example when it is started again on
        // top of a running task, it closes at once and skips all setup below.
        if (!isTaskRoot()) {
            finish();
            return;
        }
        ClickGuard.register(this);
        ManagerApp.bootstrap.prepare();
        setContentView(R.layout.activity_welcome);
        // Sets SyncHelper polling intervals in milliseconds: 15 * 1000 = 15000 ms for queries and
        // 30 * 1000 = 30000 ms for confirmations.
        SyncHelper.queryIntervalMs = 15 * 1000L;
        SyncHelper.confirmIntervalMs = 30 * 1000L;
    }

    @Override
    protected void onDestroy() {
        // Null check covers the case where no USB permission request was ever made, and the case
        // where onCreate returned early because this was not the task root.
        if (usbPermissionReceiver != null) {
            unregisterReceiver(usbPermissionReceiver);
            usbPermissionReceiver = null;
        }

        super.onDestroy();
    }

    private void initSdk() {
        try {
            // Failures are only printed, so startup continues even if FileStorage cannot
            // initialise.
            FileStorage.init(ManagerApp.getInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.printChunked("xxx onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.printChunked("xxx onResume");
        if (PermissionChecker.lacksPermissions(REQUIRED_PERMISSIONS)) {
            DebugLog.printChunked("lacksPermissions");
            // Permissions are still missing after the one request, so the method waits here rather
            // than prompting again.
            if (permissionRequested) {
                return;
            }
            permissionRequested = true;
            PermissionsActivity.start(this, getString(R.string.request_permission_msg), REQUIRED_PERMISSIONS);
        } else {
            DebugLog.printChunked("hasPermissions");
            // This branch runs only on the first resume with permissions present after the prompt.
            // The app state is reset and the storage root is created if it is absent.
            if (permissionRequested) {
                ManagerApp.getInstance().reset();
                permissionRequested = false;
                File rootDir = new File(FileStorage.rootPath);
                if (!rootDir.exists()) {
                    rootDir.mkdirs();
                }
                // If the directory is still not ready, the alarm fires 100 ms after the current
                // time and reopens this activity. System.exit then ends the process, so the
                // relaunch starts a fresh process. FLAG_CANCEL_CURRENT replaces any pending intent
                // that has the same request code.
                if (!FileStorage.isDirReady(FileStorage.rootPath)) {
                    // Storage not usable yet: schedule a relaunch and exit the process
                    Intent launchIntent = new Intent(this, WelcomeActivity.class);
                    PendingIntent pendingIntent = PendingIntent.getActivity(this, 123456, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, pendingIntent);
                    System.exit(0);
                } else {
                    if (!initialized) {
                        initSdk();
                        ManagerApp.bootstrap.start();
                        initialized = true;
                        requestUsbPermissions();
                    }
                }
            } else {
                // Normal path when permissions were already present on the first resume.
                if (!initialized) {
                    initSdk();
                    ManagerApp.bootstrap.start();
                    requestUsbPermissions();
                    initialized = true;
                }
            }

        }
    }

    /**
     * Works on a copy of RamStatic.usbInfos, so a null list behaves like an empty one. When
     * nothing is configured, it moves straight on.
     */
    private void requestUsbPermissions() {
        List<SdkUsbInfo> sdkUsbInfos = new ArrayList<>();
        List<SdkUsbInfo> allSdkUsbInfos = RamStatic.usbInfos;
        if (allSdkUsbInfos != null) {
            sdkUsbInfos.addAll(allSdkUsbInfos);
        }
        //自动获取USB权限
        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
        HashMap<String, UsbDevice> usbDevices = usbManager.getDeviceList();
        Set<String> keySet = usbDevices.keySet();
        // Only logs each attached device's product and vendor ids; the matching loop below uses
        // the same key set.
        for (String key : keySet) {
            UsbDevice usbDevice = usbDevices.get(key);
            DebugLog.info("usbDevice......", usbDevice.getProductId() + "...VendorId...." + usbDevice.getVendorId() + "..");
        }
        if (sdkUsbInfos.size() == 0) {
            openNextScreen();
            return;
        }
        // Finds the first attached device whose vendor and product ids both match a configured
        // entry and that lacks permission. It requests permission for that device and returns. The
        // receiver then calls this method again after a grant, so devices are handled one at a
        // time. If every match already has permission, or nothing matches, it falls through to
        // openNextScreen.
        for (SdkUsbInfo sdkUsbInfo : sdkUsbInfos) {
            for (String key : keySet) {
                UsbDevice usbDevice = usbDevices.get(key);
                if (sdkUsbInfo.getVendorId() == usbDevice.getVendorId()
                        && sdkUsbInfo.getProductId() == usbDevice.getProductId()) {
                    if (!usbManager.hasPermission(usbDevice)) {
                        requestingUsbInfo = sdkUsbInfo;
                        if (usbPermissionReceiver == null) {
                            usbPermissionReceiver = new UsbPermissionReceiver();
                            registerReceiver(usbPermissionReceiver, new IntentFilter("cn.valririo.www.action.USB_PERMISSION"));
                        }
                        usbManager.requestPermission(usbDevice, PendingIntent.getBroadcast(this, 0, new Intent("cn.valririo.www.action.USB_PERMISSION"), 0));
                        return;
                    }
                }
            }
        }
        openNextScreen();
    }

    /**
     * Handles the result broadcast for the custom USB permission action registered in
     * requestUsbPermissions.
     */
    class UsbPermissionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if ("cn.valririo.www.action.USB_PERMISSION".equals(action)) {
                synchronized (this) {
                    // Without a recorded request there is nothing to compare against, so it simply
                    // continues to the next screen.
                    if (requestingUsbInfo == null) {
                        openNextScreen();
                        return;
                    }
                    UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                    DebugLog.info("btnBar......", usbDevice.getProductId() + "...VendorId...." + usbDevice.getVendorId() + "..");
                    // A grant for the requested device triggers a new scan for the next device
                    // that lacks permission. A grant for a different device shows the not-found
                    // message and moves on.
                    if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {
                        if (usbDevice.getVendorId() == requestingUsbInfo.getVendorId() && usbDevice.getProductId() == requestingUsbInfo.getProductId()) {
                            showToastRes(R.string.printer_permise_success);
                            requestUsbPermissions();
                        } else {
                            showToastRes(R.string.printer_not_found);
                            openNextScreen();
                        }
                    } else {
                        UsbManager usbManager = (UsbManager) getSystemService(USB_SERVICE);
                        // On denial it moves on only if the device really lacks permission. If the
                        // device already has permission, this broadcast produces no navigation.
                        if (!usbManager.hasPermission(usbDevice)) {
                            showToastRes(R.string.printer_permise_fail);
                            openNextScreen();
                        }
                    }
                }
            }
        }
    }


    /**
     * A stored account that reports isCorrect is tagged into crash reporting and user tracking and
     * goes to cashier login; any other account, or none, goes to account login. This activity
     * finishes on either path.
     */
    public void openNextScreen() {
        if (RamStatic.valririoAccount != null && RamStatic.valririoAccount.isCorrect()) {
            CrashReport.setUserId(RamStatic.valririoAccount.getAccount());
            UserTracker.setAccount(RamStatic.valririoAccount.getAccount());
            ActivityLauncher.openCashierLogin(currentActivity);
        } else {
            ActivityLauncher.openAccountLogin(this);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 from any activity started from here closes this screen and calls
        // ManagerApp.exitAll.
        if (resultCode == 1) {
            finish();
            ManagerApp.exitAll();
        }
    }

}
