package app.operatelog;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import cn.valririo.www.app.ManagerApp;

/**
 * Tells the server of an operation on a hang order it keeps (pos/v1/hangOrder/&lt;action&gt;,
 * e.g. delHangOrderTempByUid), by the hang order's uid.
 */
public final class OperateLogger {
    private OperateLogger() {
    }

    public static void log(long uid, String action) {
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("uid", uid);
        ManagerApp.getRequestQueue().add(new ApiRequest<>(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/hangOrder/" + action),
                params, null, "pos/v1/hangOrder/" + action));
    }
}
