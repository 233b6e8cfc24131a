package log;

import app.logging.DebugLog;

/**
 * Short logging calls for the config code; they go to DebugLog, so they print only while
 * DebugLog.enabled is on.
 */
public class Logger {

    private static final String TAG = "Logger";

    public static void debug(Object msg) {
        DebugLog.debug(TAG, msg);
    }

    public static void debugTag(String tag, Object msg) {
        DebugLog.debug(tag, msg);
    }

    public static void debugValue(String label, Object value) {
        DebugLog.printValue(label, value);
    }

    public static void error(Exception e) {
        DebugLog.logException(e);
    }
}
