// Stand-in for iFlytek MSC's com.iflytek.cloud.SpeechUtility (vendor SDK, not served by Maven
// Central): keeps the context and the parameters it was created with; no engine behind it.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;
    final Context context;
    final String params;

    private SpeechUtility(Context context, String params) {
        this.context = context;
        this.params = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        utility = new SpeechUtility(context, params);
        return utility;
    }
}
