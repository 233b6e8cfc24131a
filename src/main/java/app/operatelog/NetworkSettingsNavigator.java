package app.operatelog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import cn.valririo.www.app.ManagerApp;

/**
 * Network state of the device and the way to its network settings.
 */
public class NetworkSettingsNavigator {

    private static NetworkInfo activeNetwork() {
        ConnectivityManager manager = (ConnectivityManager) ManagerApp.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkConnected() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork();
        return info != null && info.isAvailable();
    }

    /**
     * ConnectivityManager's type of the active network (1 is Wi-Fi), or -1 without one.
     */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork();
        return info == null ? -1 : info.getType();
    }

    public static String getNetworkStatusText() {
        NetworkInfo info = activeNetwork();
        if (info == null) {
            return "网络未连接";
        }
        return info.getTypeName() + (info.isConnected() ? " 已连接" : " 未连接");
    }

    /**
     * The local tables are brought up to date from the server, so an update needs the network.
     */
    public static boolean needDatabaseUpdate() {
        return isNetworkConnected();
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
