/*
 * Writes operation log entries at three levels. Every public logging method forwards its parts to
 * write with a fixed level. write joins the parts, prints them to logcat at the matching priority,
 * and hands an SdkLog to save. save stamps a time if the entry has none and inserts it through
 * LogDao. Callers share one eagerly created instance, which all four accessors return.
 */
package app.hang;

import android.util.Log;

import app.db.tables.LogDao;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkLog;

/**
 * The app's operation log: each entry goes to logcat and to the local log table (LogDao), from
 * where it can be uploaded. An entry is its parts joined with no separator. Levels: 0 info,
 * 1 warning, 2 error.
 */
public class ErrorReporter {

    private static final String TAG = "ErrorReporter";
    public static final int LEVEL_INFO = 0;
    public static final int LEVEL_WARN = 1;
    public static final int LEVEL_ERROR = 2;

    /**
     * The instance is created when the class loads, so every accessor returns this same object.
     * The constructor is protected, so only subclasses can create another.
     */
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    protected ErrorReporter() {
    }

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public static ErrorReporter instance() {
        return INSTANCE;
    }

    public static ErrorReporter getReporter() {
        return INSTANCE;
    }

    public static ErrorReporter getLogger() {
        return INSTANCE;
    }

    // ---- info ----

    public void log(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    public void logInfo(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    public void info(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    public void debug(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    public void record(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    public void report(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    public void reportMessage(Object... parts) {
        write(LEVEL_INFO, parts);
    }

    // ---- warnings ----

    public void warn(Object... parts) {
        write(LEVEL_WARN, parts);
    }

    public void logWarning(Object... parts) {
        write(LEVEL_WARN, parts);
    }

    // ---- errors ----

    public void error(Object... parts) {
        write(LEVEL_ERROR, parts);
    }

    public void logError(Object... parts) {
        write(LEVEL_ERROR, parts);
    }

    public void reportError(Object... parts) {
        write(LEVEL_ERROR, parts);
    }

    public void logFailure(Object... parts) {
        write(LEVEL_ERROR, parts);
    }

    /** Stores a ready-made entry. */
    public void save(SdkLog sdkLog) {
        // The time is filled in only when it is null, so an entry built with its own time keeps
        // it.
        if (sdkLog.getTime() == null) {
            sdkLog.setTime(DateUtil.getDateTimeStr());
        }
        try {
            LogDao.INSTANCE.insertLog(sdkLog);
        } catch (RuntimeException e) {
            // The log table is not open yet (before sign-in); logcat keeps the entry.
            Log.w(TAG, "log not stored: " + e);
        }
    }

    /**
     * Each part goes through StringBuilder.append(Object), so a null part shows as "null". For
     * example, the parts ("a", null, 3) give the text "anull3". A null parts array gives an empty
     * text, and an entry is still written.
     */
    protected void write(int level, Object... parts) {
        StringBuilder sb = new StringBuilder();
        if (parts != null) {
            for (Object part : parts) {
                sb.append(part);
            }
        }
        String text = sb.toString();
        // Any level other than 1 or 2 goes to logcat as info, but the SdkLog keeps the number it
        // was given.
        if (level == LEVEL_ERROR) {
            Log.e(TAG, text);
        } else if (level == LEVEL_WARN) {
            Log.w(TAG, text);
        } else {
            Log.i(TAG, text);
        }
        // Storing comes after the logcat line, so the entry is already in logcat if the insert in
        // save fails.
        save(new SdkLog(text, level));
    }
}
