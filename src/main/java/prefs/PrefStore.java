/*
 * Stores typed preferences in KeyValueStore as strings and parses them back on read. A value is
 * read correctly only by the getter that matches how it was written: "1"/"0" for booleans, decimal
 * text for numbers, and JSON through the shared Gson for objects.
 */
package prefs;

import app.operatelog.KeyValueStore;
import cn.valririo.www.util.GsonUtil;

/**
 * Typed get/set over KeyValueStore, which keeps strings: flags as "1"/"0", numbers as decimal
 * text, objects as JSON.
 */
public class PrefStore {

    public static String get(String key, String defaultValue) {
        return KeyValueStore.getString(key, defaultValue);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        // The default is turned into "1"/"0" first, so a missing key yields the default. Any
        // stored text other than "1" reads as false.
        return KeyValueStore.getString(key, defaultValue ? "1" : "0").equals("1");
    }

    public static int getInt(String key, int defaultValue) {
        // Integer.parseInt throws NumberFormatException if the key holds non-numeric text, for
        // example a boolean's "1" is fine but JSON is not.
        return Integer.parseInt(KeyValueStore.getString(key, String.valueOf(defaultValue)));
    }

    public static long getLong(String key, long defaultValue) {
        return Long.parseLong(KeyValueStore.getString(key, String.valueOf(defaultValue)));
    }

    public static float getFloat(String key, float defaultValue) {
        return Float.parseFloat(KeyValueStore.getString(key, String.valueOf(defaultValue)));
    }

    public static <T> T getObject(String key, Class<T> cls) {
        String json = KeyValueStore.getStringOrNull(key);
        // A missing or empty value gives null rather than a parse. Otherwise Gson maps the JSON
        // onto cls.
        return json == null || json.isEmpty() ? null : GsonUtil.getGson().fromJson(json, cls);
    }

    /**
     * A null value removes the key.
     */
    public static void put(String key, String value) {
        if (value == null) {
            KeyValueStore.remove(key);
        } else {
            KeyValueStore.putString(key, value);
        }
    }

    public static void put(String key, boolean value) {
        KeyValueStore.putString(key, value ? "1" : "0");
    }

    /**
     * An int argument widens to this overload, so int values are stored as the same decimal text
     * that getInt reads back.
     */
    public static void put(String key, long value) {
        KeyValueStore.putString(key, String.valueOf(value));
    }

    public static void remove(String... keys) {
        for (String key : keys) {
            KeyValueStore.remove(key);
        }
    }
}
