package common;

import app.logging.DebugLog;

/**
 * Shared debug logging.
 */
public class CompanyConstant {
    private static final String TAG = "CompanyConstant";

    /** An error-level debug line (only while DebugLog is enabled). */
    public static void debugLogE(String msg) {
        DebugLog.error(TAG, msg);
    }
}
