package cloudface;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.app.ManagerApp;
import login.ApiCallback;
import login.RequestSender;

/**
 * The cloud face service, reached through the app's server.
 */
public class CloudFaceApi {
    /** Groups asked for per page; FaceManager advances its offset by the same number. */
    public static final int PAGE_SIZE = 1000;

    /**
     * One page of the account's face groups. The reply carries a GroupListResponse under
     * "Response".
     */
    public static void getGroupList(int offset, FaceConfigModel config, ApiCallback callback) {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/cloudFace/getGroupList");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("facePlatform", config.getFacePlatform());
        params.put("offset", offset);
        params.put("limit", PAGE_SIZE);
        RequestSender.send(url, ManagerApp.getInstance(), params, null, 0, callback);
    }
}
