// Stand-in for Tencent Bugly's com.tencent.bugly.crashreport.CrashReport (crash reporting SDK; the
// served AAR brings native libraries and uploads): keeps the user id and user data in memory.
package com.tencent.bugly.crashreport;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {
    static String userId;
    static final Map<String, String> userData = new HashMap<>();

    public static void setUserId(String id) {
        userId = id;
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
    }
}
