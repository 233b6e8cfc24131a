/*
 * Keeps the face recognition settings as shared static state and starts the sync path the
 * configured platform needs. startFaceSync runs on TaskExecutor: on an x86 CPU without support it
 * only posts a toast when a config row exists; otherwise loadConfig parses the config and dispatch
 * follows. An enabled platform 3 outside CalculateRods mode goes to FaceDbSync, an enabled
 * platform 2 to OfflineFaceSync, and everything else to loadShareUserIds. That call then runs
 * init, which pages through cloud group lists for platform 1 and fills groupNames. config,
 * shareUserIds, updateOffset and groupNames are shared by all of these calls.
 */
package face;

import android.os.Build;

import app.ai.sync.AiSyncHelper;
import app.config.RamStatic;
import app.db.tables.PromotionCoupon;
import app.hang.ErrorReporter;
import app.logging.DebugLog;
import app.executor.TaskExecutor;
import app.operatelog.AppSettings;
import api.ApiConfig;

import cloudface.CloudFaceApi;
import cloudface.GroupListResponse;

import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.CollectionUtil;

import json.JsonUtils;

import login.ApiCallback;
import login.RequestSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FaceManager {
    /**
     * Null until loadConfig parses one; every platform check reads it.
     */
    public static FaceConfigModel config;
    /**
     * Set by a successful loadShareUserIds; when not empty, groups are matched against these ids
     * instead of the user's own id.
     */
    private static List<Integer> shareUserIds;
    /**
     * Paging offset for the group list, reset by init and advanced by 1000 per page.
     */
    private static int updateOffset;
    public static List<String> groupNames;

    /**
     * Default match threshold, replaced by the config's default threshold in loadConfig.
     */
    public static float threshold = 90;

    public static int sampleCount = 3;

    /**
     * Defaults of the engine's face quality control level (0: off) and of a capture's time limit in
     * seconds.
     */
    public static final int DEFAULT_QUALITY = 0;
    public static final int DEFAULT_TIMEOUT = 30;

    public static double widthRatio = 0.2; //人脸宽度占画面宽度比例
    public static int captureWidth = 1280;
    public static int captureHeight = 720;

    /**
     * Resets paging and replaces groupNames with a new list before fetching the first page, so
     * names from an earlier run are dropped.
     */
    public static void init() {
        updateOffset = 0;
        groupNames = new ArrayList<>();
        syncFaceGroups();
    }

    /**
     * 分页拉取人脸分组，每页偏移 1000
     */
    public static void syncFaceGroups() {
        if (config == null) {
            return;
        }

        // Only platform 1 fetches cloud group lists; other platforms return here.
        if (config.getFacePlatform() == 1) {
            CloudFaceApi.getGroupList(updateOffset, config, new ApiCallback() {
                @Override
                public void success(ApiRespondData response) {
                    // Groups come from the Response object; a page with no groups ends the paging.
                    GroupListResponse groupList =  JsonUtils.parseObjectByKey(response.getRaw(), "Response", GroupListResponse.class);
                    if (groupList != null && CollectionUtil.isNotEmpty(groupList.groups)) {
                        // Filtering and the next page request are handed to TaskExecutor.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {

                                List<String> tmp = new ArrayList<>();

                                // Matching is by text prefix: ids [12] keep both 12a and 123b; the
                                // break stops a group being added twice when several ids match.
                                if (CollectionUtil.isNotEmpty(shareUserIds)) {
                                    for (GroupListResponse.Group group : groupList.groups) {
                                        for (Integer groupId : shareUserIds) {
                                            if (group.groupId.startsWith(groupId + "")) {
                                                DebugLog.printChunked("jcs---->group_id=" + group.groupId);
                                                tmp.add(group.groupId);
                                                break;
                                            }
                                        }
                                    }
                                } else {
                                    String prefix = RamStatic.loginAccount.getUserId() + "";
                                    for (GroupListResponse.Group group : groupList.groups) {
                                        if (group.groupId.startsWith(prefix)) {
                                            DebugLog.printChunked("jcs---->group_id=" + group.groupId);
                                            tmp.add(group.groupId);
                                        }
                                    }
                                }
                                groupNames.addAll(tmp);
                                // E.g. total 2500 gives pages at offsets 0, 1000 and 2000, then
                                // 3000 is not below 2500 and paging stops.
                                updateOffset = updateOffset + 1000;

                                if (groupList.total != null && groupList.total > updateOffset) {
                                    syncFaceGroups();
                                }
                            }
                        });

                    }
                }

                @Override
                public void error(ApiRespondData response) {
                }
            });
        }
    }

    /**
     * Reads the first row with typeNumber 1001; with no row or empty JSON, config keeps its
     * previous value.
     */
    public static void loadConfig() {
        String sql = "typeNumber=?";
        String[] args = {"1001"};
        List<SyncApiConfig> configs = PromotionCoupon.getInstance().query(sql, args);
        if (CollectionUtil.isNotEmpty(configs)) {
            String json = configs.get(0).getCustomJson();
            if (StringUtil.isNotEmpty(json)) {
                config = GsonUtil.getGson().fromJson(json, FaceConfigModel.class);
                if (config != null) {
                    threshold = config.getDefaultThreshold();
                    DebugLog.printChunked("jcs---->IsOpen= " + config.getIsOpen() + "FacePlatform= " + config.getFacePlatform());
                }
            }
        }
    }

    /**
     * The current width and height are passed as string defaults to the settings reads.
     */
    public static void loadCaptureSize() {
        captureWidth = AppSettings.getFaceCameraTargetWidth(captureWidth + "");
        captureHeight = AppSettings.getFaceCameraTargetHeight(captureHeight + "");

        try {
            String faceWidthPercentage = AppSettings.getFaceWidthPercentage();
            // A setting of 20% becomes 20 and then 0.2; any parse error is caught and widthRatio
            // keeps its old value.
            widthRatio = Double.parseDouble(faceWidthPercentage.replace("%","")) / 100.0;
            DebugLog.printChunked("jcs---->THRESHOLD_CAPTURE_WIDTH_DIV = " + widthRatio);
            ErrorReporter.getInstance().log("FaceWidthPercentage = " + widthRatio);
        } catch (Exception e) {

        }

    }

    /**
     * Requires an enabled platform 3 outside CalculateRods mode; in that mode this returns false.
     */
    public static boolean isLocalFacePlatform() {
        if (isEnabled() && config.getFacePlatform() == 3) {
            return !AiSyncHelper.isCalculateRodsMode();
        }
        return false;
    }

    public static boolean isPlatform2() {
        return isEnabled() && config.getFacePlatform() == 2;
    }

    public static boolean isEnabled() {
        return config != null && config.getIsOpen() == 1;
    }

    /**
     * The default headers are copied into a new map, so the shared defaults are not changed by
     * this request.
     */
    public static void loadShareUserIds() {

        String extSerial = ApiConfig.buildUrl(ApiConfig.apiHost, "pos/v1/customer/queryCustomerShareUserIds");
        HashMap<String, String> headers = new HashMap<>(ApiConfig.defaultHeaders);

        RequestSender.sendRequest(extSerial, ManagerApp.getInstance(), headers, null, null, new ApiCallback() {
            @Override
            public void error(ApiRespondData respondData) {
                String raw = respondData.getRaw();
                DebugLog.printChunked("jcs----->" + raw);
                // init also runs on error, so group paging falls back to the user's own id prefix.
                init();
            }

            @Override
            public void success(ApiRespondData respondData) {
                // init runs only when isSuccess is true; a success reply without it leaves groups
                // unsynced.
                if (respondData.isSuccess()) {
                    String raw = respondData.getRaw();
                    DebugLog.printChunked("jcs----->" + raw);
                    shareUserIds = JsonUtils.parseArrayByKey(raw, "data", Integer.class);
                    init();
                }
            }
        });
    }

    public static void startFaceSync() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // On an unsupported x86 CPU no sync runs at all; the toast appears only when a
                // face config row exists.
                if (Build.CPU_ABI.contains("x86") && !ClickGuard.isX86Supported()) {
                    String sql = "typeNumber=?";
                    String[] args = {"1001"};
                    List<SyncApiConfig> configs = PromotionCoupon.getInstance().query(sql, args);
                    if (CollectionUtil.isNotEmpty(configs)) {
                        ToastEvent toastEvent = new ToastEvent();
                        toastEvent.setErrorMsg(ManagerApp.getInstance().getString(R.string.cpu_not_support));
                        BusProvider.getInstance().post(toastEvent);
                    }
                } else {
                    loadConfig();
                    // Local is checked before platform 2, and the final branch also covers a
                    // disabled config.
                    if (config != null) {
                        if (isLocalFacePlatform()) {
                            FaceDbSync.sync();
                        } else if(isPlatform2()) {
                            OfflineFaceSync.INSTANCE.initFaceDefault(ManagerApp.getInstance());
                        }else {
                            loadShareUserIds();
                        }
                    }
                }
            }
        });

    }
}
