package tracking;

import app.logging.DebugLog;

/**
 * Tags the usage records of this client with the signed-in account.
 */
public class UserTracker {
    public static String account;

    public static void setAccount(String value) {
        account = value;
        DebugLog.info("UserTracker", "account " + value);
    }

    public static void identify(String value) {
        setAccount(value);
    }

    public static void setUserId(String value) {
        setAccount(value);
    }
}
