package cn.valririo.www.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.List;

import app.config.RamStatic;
import app.operatelog.KeyValueStore;
import cn.valririo.www.util.ClickGuard;
import device.DeviceManager;
import device.SupportedPrinterConfig;

/**
 * Application base: the shared request queue and image loader, toasts on the main thread, the
 * service starter, the session ids and the calls that exit, restart or reset the app.
 */
public class ManagerApp extends Application {
    /** Set in the constructor, so it is there before a subclass's onCreate runs. */
    public static ManagerApp instance;
    /** The service starter; the three names are one object. */
    public static ServiceManager bootstrap;
    public static ServiceManager serviceManager;
    /** The client session; both names are one object. */
    public static Session sessionManager;
    public static Session clientIds;
    public static BitmapCache cache;
    /** The device's profile; the four names are one object. */
    public static DeviceManager deviceManager;
    public static DeviceManager deviceProfile;
    public static DeviceManager appConfig;
    public static DeviceManager valririoIniter;
    public static String deviceUid;

    private static RequestQueue requestQueue;
    private static ImageLoader imageLoader;

    public SupportedPrinterConfig payApp;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Activity> liveActivities = new ArrayList<>();

    public ManagerApp() {
        instance = this;
        bootstrap = serviceManager = new ServiceManager(this);
        deviceManager = deviceProfile = appConfig = valririoIniter = new DeviceManager(this);
        cache = new BitmapCache();
        requestQueue = null;
        imageLoader = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = clientIds = new Session();
        deviceUid = ClickGuard.getDeviceId();
        registerActivityLifecycleCallbacks(new ActivityTracker());
    }

    public static ManagerApp getInstance() {
        return instance;
    }

    public static ManagerApp getContext() {
        return instance;
    }

    public static ManagerApp getToaster() {
        return instance;
    }

    public static synchronized RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(instance);
        }
        return requestQueue;
    }

    public static synchronized ImageLoader getImageLoader() {
        if (imageLoader == null) {
            imageLoader = new ImageLoader(getRequestQueue(), cache);
        }
        return imageLoader;
    }

    public static ServiceManager getServiceManager() {
        return serviceManager;
    }

    public static ServiceManager syncManager() {
        return serviceManager;
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * The device's serial number, sent with every request and written into the operation logs.
     */
    public String getDeviceInfo() {
        return Build.SERIAL;
    }

    public void showToast(@StringRes int resId) {
        showTextToast(getString(resId), Toast.LENGTH_SHORT);
    }

    public void showToast(String text) {
        showTextToast(text, Toast.LENGTH_SHORT);
    }

    public void showToast(String text, int duration) {
        showTextToast(text, duration);
    }

    public void showDurationToast(@StringRes int resId, int duration) {
        showTextToast(getString(resId), duration);
    }

    /**
     * Shown on the main thread whichever thread calls.
     */
    public void showTextToast(final String text, final int duration) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(this, text, duration).show();
        } else {
            handler.post(() -> Toast.makeText(this, text, duration).show());
        }
    }

    /**
     * After the runtime permissions are granted: the device id and the key-value store are read
     * again, now that they can be.
     */
    public void reset() {
        deviceUid = ClickGuard.getDeviceId();
        KeyValueStore.init(this);
    }

    public void onPermissionGranted() {
        reset();
    }

    /**
     * Reloads the settings and the in-memory data after an account signed in and its data was
     * downloaded.
     */
    public static void onLoginComplete() {
        serviceManager.reload();
    }

    public static void reloadAll() {
        onLoginComplete();
    }

    /**
     * Cancels every pending request. Mode 1 (the account was cleared) also ends the session and
     * forgets the account in memory.
     */
    public static void resetLocal(int mode) {
        getRequestQueue().cancelAll(request -> true);
        if (mode == 1) {
            sessionManager.clearSession();
            RamStatic.valririoAccount = null;
            serviceManager.clearRequestDefaults();
        }
    }

    public static void cancelRequests(int mode) {
        resetLocal(mode);
    }

    /**
     * Stops the services, closes every screen and ends the process.
     */
    public static void exitApp() {
        serviceManager.stop();
        instance.finishActivities();
        getRequestQueue().cancelAll(request -> true);
        Process.killProcess(Process.myPid());
    }

    public static void exitAll() {
        exitApp();
    }

    public static void finishApp() {
        exitApp();
    }

    /**
     * Closes every screen and opens the launcher screen in a new task.
     */
    public static void restartApp() {
        instance.finishActivities();
        Intent intent = instance.getPackageManager().getLaunchIntentForPackage(instance.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        instance.startActivity(intent);
    }

    private void finishActivities() {
        for (Activity activity : new ArrayList<>(liveActivities)) {
            activity.finish();
        }
    }

    private class ActivityTracker implements ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            liveActivities.add(activity);
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            liveActivities.remove(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    }
}
