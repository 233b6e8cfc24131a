package cn.valririo.www.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import app.config.ConfigLoader;
import app.domain.SyncHelper;

/**
 * Polls the server for take-out orders while the main screen runs: every sync query interval, and
 * at once on refresh. New orders come back through the sync, which posts WebOrderEvent. Nothing
 * is asked while take-out is off.
 */
public class TakeOutPollingService extends Service {
    private static TakeOutPollingService instance;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            refresh();
            handler.postDelayed(this, SyncHelper.queryIntervalMs);
        }
    };

    public static TakeOutPollingService getInstance() {
        return instance;
    }

    public static void startPolling(Context context) {
        context.startService(new Intent(context, TakeOutPollingService.class));
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, TakeOutPollingService.class));
    }

    public void refresh() {
        if (ConfigLoader.takeOutEnabled) {
            SyncHelper.getInstance().queryEntityKeys();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        handler.post(poll);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        instance = null;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
