package cn.valririo.www.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import cn.valririo.www.app.ManagerApp;

/**
 * Guards against double taps, and answers what the app and the device are: version, device id,
 * addresses, keyboard and screen helpers, and the day's time bounds the queue screens query by.
 */
public class ClickGuard {

    /** Taps closer together than this count as one. */
    private static final long CLICK_INTERVAL_MS = 500L;
    /** The terminal type the server knows this app by. */
    private static final int TERMINAL_TYPE = 200;
    private static final String PREFS = "click_guard";
    private static final String KEY_DEVICE_ID = "device_id";

    private static long lastClickTime;
    private static boolean enabled;
    private static String deviceId;

    /** Turns the guard on for the app; called by the launcher screen. */
    public static void register(Activity activity) {
        enabled = true;
        getDeviceId();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isActive() {
        return enabled;
    }

    /** True when this tap follows the last one too closely and should be ignored. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < CLICK_INTERVAL_MS;
        if (!fast) {
            lastClickTime = now;
        }
        return fast;
    }

    // ---- app ----

    private static Context context() {
        return ManagerApp.getInstance();
    }

    public static String getVersionName() {
        try {
            PackageInfo info = context().getPackageManager().getPackageInfo(context().getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getClientVersion() {
        return getVersionName();
    }

    public static String getSoftwareVersion() {
        return getVersionName();
    }

    public static String appPackage() {
        return context().getPackageName();
    }

    public static ResolveInfo resolveActivity(String action) {
        return context().getPackageManager().resolveActivity(new Intent(action), 0);
    }

    /** Where downloads (app updates) go, ending with a separator. */
    public static String getDownloadDir() {
        File dir = context().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context().getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    /** True when the app ships native libraries for an x86 CPU. */
    public static boolean isX86Supported() {
        ApplicationInfo info = context().getApplicationInfo();
        if (info.nativeLibraryDir == null || !info.nativeLibraryDir.contains("x86")) {
            return false;
        }
        String[] libs = new File(info.nativeLibraryDir).list();
        return libs != null && libs.length > 0;
    }

    public static String getCurrencySymbol(Context context) {
        return LocaleUtil.getCurrencySymbol(context);
    }

    public static String getStackTraceText() {
        return Log.getStackTraceString(new Throwable("stack trace"));
    }

    // ---- device ----

    /**
     * The device's id: Android's id for this app and user, or, where there is none, a random id
     * kept in the app's preferences.
     */
    @SuppressLint("HardwareIds")
    public static synchronized String getDeviceId() {
        if (deviceId != null) {
            return deviceId;
        }
        Context context = context();
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null || id.isEmpty() || "9774d56d682e549c".equals(id)) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            id = prefs.getString(KEY_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_DEVICE_ID, id).apply();
            }
        }
        deviceId = id;
        return deviceId;
    }

    public static String getDeviceUid() {
        return getDeviceId();
    }

    public static String deviceUid() {
        return getDeviceId();
    }

    public static String getDeviceNumber() {
        return getDeviceId();
    }

    public static String getTerminalId() {
        return getDeviceId();
    }

    /** The upload token of this device. */
    public static String getToken() {
        return getDeviceId();
    }

    public static String getContentType() {
        return "application/zip";
    }

    public static int getDeviceKind() {
        return TERMINAL_TYPE;
    }

    /** A new id, for example for an upload folder. */
    public static long nextId() {
        return DecimalUtil.generateUid();
    }

    public static String deviceDesc() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** The device as the sign-in requests describe it, as JSON. */
    public static String deviceInfo() {
        Map<String, Object> info = new HashMap<>();
        info.put("deviceUid", getDeviceId());
        info.put("brand", Build.BRAND);
        info.put("model", Build.MODEL);
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("appVersion", getVersionName());
        return GsonUtil.getGson().toJson(info);
    }

    /** The device's IPv4 addresses, loopback left out. */
    public static List<String> getIpList() {
        List<String> ips = new ArrayList<>();
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        ips.add(address.getHostAddress());
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces
        }
        return ips;
    }

    public static String deviceIp() {
        List<String> ips = getIpList();
        return ips.isEmpty() ? "" : ips.get(0);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    // ---- screen and keyboard ----

    /** Keeps the screen on while the queue screens show. */
    public static void initScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** True when a navigation bar takes part of the screen. */
    public static boolean isNavBarShown(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics real = new DisplayMetrics();
        DisplayMetrics usable = new DisplayMetrics();
        display.getRealMetrics(real);
        display.getMetrics(usable);
        return real.heightPixels - usable.heightPixels > 0 || real.widthPixels - usable.widthPixels > 0;
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /** Focuses the field with the cursor at its end and shows the keyboard. */
    public static void focusEditText(EditText editText) {
        if (editText == null) {
            return;
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        showKeyboard(editText);
    }

    // ---- the day's times ("yyyy-MM-dd HH:mm:ss") ----

    public static String getNowDateTime() {
        return DateUtil.getDateTimeStr();
    }

    public static String getTimeNow() {
        return DateUtil.getDateTimeStr();
    }

    /** Today's start, "yyyy-MM-dd 00:00:00": the moment a new queue day begins. */
    public static String getTimeMorning() {
        return DateUtil.getToday() + " 00:00:00";
    }

    public static String getTimeStamp() {
        return getTimeMorning();
    }

    public static String getStartDateTime() {
        return getTimeMorning();
    }

    public static String getQueryStartDateTime() {
        return getTimeMorning();
    }

    public static String getEndDateTime() {
        return DateUtil.getToday() + " 23:59:59";
    }
}
