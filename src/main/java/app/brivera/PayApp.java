/*
 * Startup hook that tags crash reports with the serial number, records the device model and starts
 * payment hardware setup, whose callbacks later fill the static connection fields.
 */
package app.brivera;

import cn.valririo.www.app.ManagerApp;

import com.tencent.bugly.crashreport.CrashReport;

import device.SupportedPrinterConfig;
import hardware.PayHardwareService;
import payapi.PayApi;

public class PayApp extends SupportedPrinterConfig {

    public static String deviceModel;
    public static PayHardwareService payService;

    public static PayApi payManager;
    @Override
    public void initialize() {
        CrashReport.putUserData(ManagerApp.getInstance(), "sn", getSerialNumber());
        // Must be set before initDevice, which compares it with PayModes tags.
        deviceModel = android.os.Build.MODEL;
        PayHardwareInit.getInstance().initDevice(ManagerApp.getInstance());
    }
}
