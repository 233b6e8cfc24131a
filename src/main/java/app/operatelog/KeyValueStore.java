package app.operatelog;

import android.content.Context;
import android.content.SharedPreferences;

import cn.valririo.www.app.ManagerApp;

/**
 * String key/value store behind AppSettings and PrefStore, kept in the app's SharedPreferences.
 * Opened by init, or on first use from the application context.
 */
public class KeyValueStore {

    public static final String NAME = "valririo_settings";
    private static SharedPreferences preferences;

    /**
     * Opens (or reopens) the store. Values written before survive, as they live in the preferences
     * file.
     */
    public static synchronized void init(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences prefs() {
        if (preferences == null) {
            init(ManagerApp.getInstance());
        }
        return preferences;
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static String getStringOrNull(String key) {
        return prefs().getString(key, null);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
