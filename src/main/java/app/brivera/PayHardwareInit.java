/*
 * Chooses how to reach the payment hardware from PayApp.deviceModel. The "P1" model binds an
 * Android service and stores its interface in PayApp.payService, while every other model connects
 * through SunmiPayManager and stores its payApi in PayApp.payManager. Both paths set
 * RamStatic.payHardwareState to 1 on connect and 0 on disconnect. forceDensity runs first, so P1
 * and P1N get fixed density and checkout flags before connecting.
 */
package app.brivera;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.IBinder;

import app.config.RamStatic;
import hardware.PayHardwareService;
import app.logging.DebugLog;
import payservice.SunmiPayManager;
import settings.CheckoutRequest;

public class PayHardwareInit {

    /**
     * P1/P1N 机型固定屏幕密度并开启对应配置
     */
    private void forceDensity(Context context) {
        // Calling equals on the tag means a null model simply fails to match instead of throwing.
        if (PayModes.secondaryTag.equals(PayApp.deviceModel)
                || PayModes.primaryTag.equals(PayApp.deviceModel)) {
            Resources res = context.getResources();
            Configuration c = res.getConfiguration();
            c.densityDpi = 320;
            res.updateConfiguration(c, res.getDisplayMetrics());
            CheckoutRequest.setW58(true);
            CheckoutRequest.setCustomerUseM1Card(true);
        }
    }

    /**
     * 硬件初始化
     */
    public void initDevice(Context context) {
        forceDensity(context);
        if (PayModes.primaryTag.equals(PayApp.deviceModel)) {
            Intent intent = new Intent("sunmi.intent.action.PAY_HARDWARE");
            intent.setPackage("com.sunmi.pay.hardware");
            // The result arrives asynchronously in serviceConnection, so payService stays null
            // until onServiceConnected runs.
            context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            final SunmiPayManager sunmiPayManager = SunmiPayManager.getInstance();
            sunmiPayManager.connect(context, new SunmiPayManager.ConnectionListener() {
                @Override
                public void onConnected() {
                    DebugLog.error("chl", "P1N初始化成功");
                    RamStatic.payHardwareState = 1;
                    PayApp.payManager = sunmiPayManager.payApi;
                }

                @Override
                public void onDisconnected() {
                    DebugLog.error("chl", "P1N初始化失败");
                    RamStatic.payHardwareState = 0;
                    PayApp.payManager = null;
                }
            });
        }
    }

    /**
     * Created with the instance, so it exists before initDevice can bind with it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            PayApp.payService = PayHardwareService.Stub.asInterface(service);
            RamStatic.payHardwareState = 1;
            DebugLog.error("chl", "P1初始化成功");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            PayApp.payService = null;
            RamStatic.payHardwareState = 0;
            DebugLog.error("chl", "P1初始化失败");
        }

    };

    private PayHardwareInit() {
    }

    public static PayHardwareInit getInstance() {
        return Holder.instance;
    }

    /**
     * The nested class creates the single instance on the first getInstance call.
     */
    public static class Holder {
        public static final PayHardwareInit instance = new PayHardwareInit();
    }
}
