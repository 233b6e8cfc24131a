// Stand-in for iFlytek MSC's com.iflytek.cloud.Setting (vendor SDK, not served by Maven Central).
package com.iflytek.cloud;

public class Setting {
    static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }
}
