package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.config.PrinterSetup;
import app.logging.DebugLog;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;

/**
 * The app's background service. On start it sets up the printers for the signed-in account on a
 * worker thread, then posts InitEvent type 0 on the main thread; the screens go on from there.
 */
public class SystemService extends Service {
    private static SystemService instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static SystemService getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Thread(() -> {
            PrinterSetup.initPrinterGlobals();
            DebugLog.printChunked("SystemService ready");
            mainHandler.post(() -> {
                InitEvent event = new InitEvent();
                event.setType(0);
                BusProvider.getInstance().post(event);
            });
        }, "system-service").start();
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
