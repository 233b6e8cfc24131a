/*
 * Posts the status of an AI command on this device to the server and only logs the outcome; the
 * caller gets no result and nothing is retried.
 */
package app.ai.sync;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.hang.ErrorReporter;
import app.logging.DebugLog;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.ClickGuard;
import login.ApiCallback;

/**
 * Tells the server how an AI command (AiSyncCmd) stands on this device: 10 waiting or running,
 * 20 done, 30 failed, with a message.
 */
public class AiCmdReporter {

    public static void report(long uid, int code, String msg) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/aiManagement/updateCmdStatus");
        // A copy, so the shared commonParams are sent but the fields added below don't change
        // them.
        Map<String, Object> data = new HashMap<>(ApiConfig.commonParams);
        data.put("uid", uid);
        data.put("status", code);
        data.put("message", msg);
        data.put("deviceUid", ClickGuard.getDeviceUid());
        // Tag 0. Both callbacks only log: success logs the reply's success flag, failure logs
        // Volley's message.
        ManagerApp.getRequestQueue().add(new ApiRequest(url, data, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                DebugLog.printChunked("dev---->AI指令状态上报 uid = " + uid + " status = " + code + " : " + data.isSuccess());
            }

            @Override
            public void error(ApiRespondData data) {
                ErrorReporter.getInstance().report("AI指令状态上报失败：" + data.getVolleyErrorMessage());
            }
        }));
    }
}
