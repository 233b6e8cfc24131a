/*
 * Keeps one process-wide connection to the payment service and exposes its PayApi once the service
 * reports a usable code. connect starts and binds the service with the application context, then
 * schedules a check after 3000 ms that calls connect again while no usable connection exists. The
 * ServiceConnection callbacks set connected and payApi and notify the single registered listener.
 * A usable bind also cancels any pending retries.
 */
package payservice;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import app.logging.DebugLog;
import payapi.PayApi;
import app.payservice.PayService;

public class SunmiPayManager {

    private boolean connected = false;
    private boolean stopped = false;
    private ConnectionListener listener;
    private Context context;
    /**
     * Null until a usable service is bound, and null again after a disconnect, so callers must
     * check it before use.
     */
    public PayApi payApi;

    /**
     * new Handler() binds to the Looper of the thread that creates the singleton. The first
     * getInstance call must therefore come from a thread that has one, and retries run on that
     * thread.
     */
    private Handler handler = new Handler();
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            DebugLog.info("SunmiPayService", "bind pay service success.");
            PayService payService = PayService.Stub.asInterface(service);
            try {
                // Only a code of 0 counts as usable. Any other code, or a bind with no binder,
                // unbinds and leaves connected false, so the queued retry binds again.
                if (payService != null && payService.getCode() == 0) {
                    DebugLog.info("SunmiPayService", "pay service is usable...");
                    connected = true;
                    // Clears every pending retry on this handler, which ends the rebind loop.
                    handler.removeCallbacksAndMessages(null);
                    payApi = payService.getDevice();
                    if(listener != null) {
                        listener.onConnected();
                    }
                } else {
                    connected = false;
                    DebugLog.info("SunmiPayService", "pay service not usable...");
                    context.unbindService(this);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            connected = false;
            payApi =null;
            if(listener != null) {
                listener.onDisconnected();
            }

        }
    };

    public void connect(Context c, ConnectionListener l) {
        this.listener = l;
        Intent service = new Intent("sunmi.intent.action.PAY_SERVICE");
        service.setPackage("com.sunmi.payservice");
        // Keeping the application context avoids holding an Activity beyond its life.
        context = c.getApplicationContext();
        context.startService(service);
        context.bindService(service, serviceConnection, Context.BIND_NOT_FOREGROUND);
        // Each connect schedules one more check, so while no usable connection exists the retry
        // re-runs connect, which schedules the next check.
        scheduleRebind(3000);
    }

    private SunmiPayManager() {
    }

    private void scheduleRebind(long delay) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!connected && !stopped) {
                    DebugLog.info("SunmiPayService", "try to rebind service...");
                    connect(context, listener);
                }
            }
        }, delay);
    }

    public static SunmiPayManager getInstance() {
        return InstanceHolder.instance;
    }

    private static class InstanceHolder {
        private static final SunmiPayManager instance = new SunmiPayManager();
    }

    public interface ConnectionListener {
        void onConnected();
        void onDisconnected();
    }
}
