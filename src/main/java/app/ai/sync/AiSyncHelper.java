/*
 * Holds the AI recognition settings and moves training images for the app. It compares mode names
 * loaded from string resources with ConfigLoader's current recognition mode and matching
 * algorithm, and builds the recognizer model for that mode. It reads today's menu codes and
 * not-for-sale codes from settings into static lists, which then filter and reorder detected
 * products. uploadTrainData zips the model picture folder and passes the zip to
 * uploadRodsPictures, which hands off to CalcPicUploadListener. addTrainData downloads images and
 * registers them through compressAndRegisterImages, and upZipAndRegister extracts a downloaded zip
 * into the same folder. Results go back through callbacks, AiCmdReporter and AiTaskStatusTable.
 */
package app.ai.sync;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import cn.garravan.valririo.sync.entity.SyncApiConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.FileUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ZipUtil;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.FileAuthSuccessResponse;
import cn.valririo.www.vo.ProductIdentificationConfig;
import cn.valririo.www.vo.ai.AiDetectResult;
import cn.valririo.www.vo.ai.AiProduct;
import cn.valririo.www.vo.ai.AiRespondData;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.AiTaskStatusTable;
import app.db.tables.LocalFileTable;
import app.db.tables.PromotionCoupon;
import app.hang.ErrorReporter;
import app.holder.CustomerTicketApi;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import app.operatelog.FileStorage;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import api.ApiConfig;
import api.ApiRequest;
import app.executor.TaskExecutor;

import json.JsonUtils;

import login.ApiCallback;
import login.CommonApiListener;

import recognizer.BakeCheckV4Model;
import recognizer.BakeProducedV4Model;
import recognizer.BakeV4Model;
import recognizer.CheckV4Model;
import recognizer.DishesV4Model;
import recognizer.FlowersV1Model;
import recognizer.FreshV4Model;
import recognizer.ModelBase;
import recognizer.PlateV4Model;
import recognizer.RecognizerModel;
import recognizer.RetailModel;
import recognizer.SnackV4Model;

import rods.BarcodeUtil;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

/**
 * Every member is static. Most fields are read through ManagerApp.getInstance() when the class
 * loads, so the application instance must exist before the first use.
 */
public class AiSyncHelper {

    /**
     * Each mode constant is the text of a string resource. Predicates match a mode only when
     * ConfigLoader.currentRecognitionMode equals that text exactly.
     */
    public static final String recognitionModeCount = ManagerApp.getInstance().getString(R.string.recognition_mode_count);
    public static final String recognitionModeBakeCheckV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_bake_check_v4);
    public static final String recognitionModeCheckV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_check_v4);//安检
    public static final String recognitionModeLossScanV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_loss_scan_v4);
    public static final String recognitionModeSnackV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_snack_v4);
    public static final String recognitionModeFlowersV1 = ManagerApp.getInstance().getString(R.string.recognition_mode_flowers_v1);
    public static final String recognitionModeFreshV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_fresh_v4);
    public static final String recognitionModePlateV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_plate_v4);
    public static final String recognitionModeDishesV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_dishes_v4);
    public static final String recognitionModeBakeV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_bake_v4);//烘焙 baker
    public static final String recognitionModeBakeProducedV4 = ManagerApp.getInstance().getString(R.string.recognition_mode_bake_produced_v4);//烘焙 baker
    public static final String recognitionModeRetail = ManagerApp.getInstance().getString(R.string.recognition_mode_retial);//新零售算法

    /**
     * The three calculate-rods modes are grouped by isCalculateRodsMode. Each also has its own
     * predicate further down.
     */
    public static final String recognitionModeTflite = ManagerApp.getInstance().getString(R.string.recognition_mode_tflite);
    public static final String recognitionModeCalculateRodsFresh = ManagerApp.getInstance().getString(R.string.recognition_mode_calculate_rods_fresh_2);
    public static final String recognitionModeCalculateRods2 = ManagerApp.getInstance().getString(R.string.recognition_mode_calculate_rods_2);
    public static final String recognitionModeCalculateRods1 = ManagerApp.getInstance().getString(R.string.recognition_mode_calculate_rods_1);

    public static final String recognitionModeLocalAndroid = ManagerApp.getInstance().getString(R.string.recognition_mode_local_android);
    public static final String recognitionModeLocalHost = ManagerApp.getInstance().getString(R.string.recognition_mode_local_host);

    /**
     * These three values, together with null, are the states that isRecognitionEnabled treats as
     * off.
     */
    public static final String recognitionModeQuickCollect = ManagerApp.getInstance().getString(R.string.recognition_mode_quick_collect);//快速采集
    public static final String recognitionModeNaturalCollect = ManagerApp.getInstance().getString(R.string.recognition_mode_natural_collect);//自然采集
    public static final String recognitionModeClose = ManagerApp.getInstance().getString(R.string.recognition_mode_close);//关闭识别

    /**
     * These are compared with ConfigLoader.currentMatchingAlgorithm by the isMatchingAlgorithm
     * predicates.
     */
    public static final String matchingAlgorithmTwo = ManagerApp.getInstance().getString(R.string.matching_algorithm_two);
    public static final String matchingAlgorithmThree = ManagerApp.getInstance().getString(R.string.matching_algorithm_three);
    public static final String matchingAlgorithmOne = ManagerApp.getInstance().getString(R.string.matching_algorithm_one);

    /**
     * These paths add a leading slash to FileStorage.storageDir before the child name.
     */
    public static final String photoResizePath = FileStorage.storageDir + "/photoResize.jpg";
    public static final String labelPath = FileStorage.storageDir + "/label";
    public static final String cutoutProductPath = FileStorage.storageDir + "/cutoutProduct";
    public static final String newLabelPath = FileStorage.storageDir + "/newLabel";
    /**
     * facePath and uploadPath append to storageDir without a separator, in the same way as the zip
     * path in uploadTrainData.
     */
    private static final String facePath = FileStorage.storageDir + "face.jpg";//人脸照片
    private static final String uploadPath = FileStorage.storageDir + "upload";
    /**
     * These paths sit directly under the external storage root, not under storageDir.
     */
    public static final String localCachePath = Environment.getExternalStorageDirectory().toString() + "/localCache";

    /**
     * The leading dot makes this a hidden folder. uploadTrainData zips its files, addTrainData
     * downloads into it and upZipAndRegister extracts into it.
     */
    public static final String modelPicturePath = Environment.getExternalStorageDirectory().toString() + "/.modelPicture";
    public static final String externalStoragePath = Environment.getExternalStorageDirectory().toString();
    private static boolean cacheReady = false;
    private static String pendingMode = "";
    /**
     * Set while a zip-and-upload run is active. Every exit path of uploadTrainData, including
     * the upload callback, must reset it, or later runs are refused.
     */
    public static boolean zipInProgress = false;// zip压缩上传同时只能执行一次
    /**
     * Filled by applyMenu. It stays null until a value dated today has been read.
     */
    public static List<String> todayMenubarCodes;//AI今日菜单
    /**
     * Filled by loadTodayNotSells. It stays null until a value dated today has been read.
     */
    public static List<String> todayNotSells;//今日不卖
    /**
     * Each value falls back to the resource default through AppSettings. These fields are computed
     * once at class load; reloadResolution recomputes them after the settings change.
     */
    public static int defaultResolutionWidth = AppSettings.getCameraTargetWidth(ManagerApp.getInstance().getString(R.string.default_resolution_width));
    public static int defaultResolutionHeight = AppSettings.getCameraTargetHeight(ManagerApp.getInstance().getString(R.string.default_resolution_height));;
    /**
     * Cached by reloadApiConfig. It is null when no config row exists.
     */
    public static ProductIdentificationConfig productIdentificationConfig;

    /**
     * 过滤今日不卖
     */

    public static List<AiProduct> removeTodayNotSells(List<AiProduct> aiProducts) {

        // Filtering runs only when both lists are non-empty and matches on getCategory. Matches
        // are collected first and removed afterwards, because removing inside the for-each loop
        // would throw ConcurrentModificationException. Example: categories [A01, B02, C03] with
        // todayNotSells [B02] leaves [A01, C03] in the same list object.
        if (CollectionUtil.isNotEmpty(aiProducts) && CollectionUtil.isNotEmpty(todayNotSells)) {
            List<AiProduct> removes = null;
            for (AiProduct aip : aiProducts) {
                if (todayNotSells.contains(aip.getCategory())) {
                    if (CollectionUtil.isEmpty(removes)) {
                        removes = new ArrayList<>();
                    }
                    removes.add(aip);

                }
            }
            if (CollectionUtil.isNotEmpty(removes)) {
                aiProducts.removeAll(removes);
            }

            // If every product was removed, the caller gets a new empty list instead of the
            // emptied input. In all other cases the input list itself is returned, changed in
            // place.
            if (CollectionUtil.isEmpty(aiProducts)) {
                aiProducts = new ArrayList<>(1);
            }
        }
        return aiProducts;

    }


    /**
     * Synchronized on the class, so callbacks arriving from different threads run one at a time.
     * They share this lock with deleteTrainData, downloadImage and addTrainData.
     */
    static synchronized void notifyCallback(UploadCallback callback, boolean success, String msg) {
        // A null callback is allowed and is simply ignored.
        if (callback != null) callback.onResult(success, msg);
    }


    //刷新缓存接口
    public static void purgeCdnCache(String urls) {
        // The request sends the account and the URL list to the purge endpoint. Its outcome is
        // only logged to ErrorReporter; no callback reports it to the caller.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/UpyunUpload/PurgeUrls");
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("account", RamStatic.valririoAccount.getAccount());
        data.put("urls", urls);
        DebugLog.printChunked("dev---->urls " + urls);
        // The fixed file host prefix is stripped so that the report shows only paths.
        ErrorReporter.getInstance().report("刷新缓存：" + urls.replace("https://files.vendor.example", ""));
        Request request = new ApiRequest(url, data, null, 0, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                DebugLog.printChunked("dev---->raw = " + data.getRaw());
                if (data.isSuccess()) {
                    ErrorReporter.getInstance().report("刷新缓存成功");
                } else {
                    ErrorReporter.getInstance().report("刷新缓存失败：" + data.getAllErrorMessage());
                }
            }

            @Override
            public void error(ApiRespondData data) {
                ErrorReporter.getInstance().report("刷新缓存失败：" + data.getAllErrorMessage());
            }
        });
        // Timeout is 5000 ms with 2 retries. The backoff multiplier of 0 keeps every retry at 5000
        // ms.
        request.setRetryPolicy(new DefaultRetryPolicy(5000, 2, 0.0f));
        ManagerApp.getRequestQueue().add(request);
    }

    /**
     * @return 是否是图片类型的mode
     */
    public static boolean isImageRecognitionMode() {

        // Returns true only for the ten on-device model modes listed. It returns false for retail,
        // the rods modes, tflite, the collect modes and close.
        return AiSyncHelper.recognitionModeBakeV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeBakeProducedV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeDishesV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModePlateV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeFreshV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeSnackV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeBakeCheckV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeCheckV4.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeFlowersV1.equals(ConfigLoader.currentRecognitionMode)
                || AiSyncHelper.recognitionModeLossScanV4.equals(ConfigLoader.currentRecognitionMode);

    }

    /*上传AI日志文件*/
    public static void uploadAiLog(String fileName, String localPath, String filePath, UploadCallback callback) {
        // The wrapper forwards onResult and drops progress. uploadFile deletes localPath once the
        // authorization request has been answered, whatever the outcome.
        uploadFile(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/UpyunUpload/AiLogRestApiAuthCode"), fileName, filePath, localPath, new UploadCallback() {
            @Override
            public void onResult(boolean success, String msg) {
                if (callback != null) {
                    callback.onResult(success, msg);
                }
            }

            @Override
            public void onProgress(long progress) {

            }
        });
    }

    /*删除产品*/
    public synchronized static void deleteTrainData(long uid, List<String> label) {
        // When the rods device is connected, both outcomes report code 20, and only success marks
        // the task 1. When it is offline, only code 10 is reported and the task status is left
        // unchanged.
        if (BarcodeUtil.getInstance().isConnected()) {
            CalculateRodsHelper.removeCodes(label, true, new CommonApiListener() {

                @Override
                public void success() {
                    AiTaskStatusTable.getInstance().updateStatus(uid, 1);
                    AiCmdReporter.report(uid, 20, "执行删除成功");

                }

                @Override
                public void error(String msg) {
                    AiCmdReporter.report(uid, 20, "执行删除失败：" + msg);

                }
            });
        } else {
            AiCmdReporter.report(uid, 10, "计算棒离线，等待计算棒连接后执行");
        }
    }


    public static boolean isCalculateRodsMode() {
        // Returns true for any of the three calculate-rods modes.
        return ConfigLoader.currentRecognitionMode.equals(AiSyncHelper.recognitionModeCalculateRodsFresh)
                || ConfigLoader.currentRecognitionMode.equals(AiSyncHelper.recognitionModeCalculateRods2)
                || ConfigLoader.currentRecognitionMode.equals(AiSyncHelper.recognitionModeCalculateRods1);
    }

    /**
     * 压缩上传images
     *
     * @param uid
     */
    public static void uploadTrainData(long uid) {

        // A request that arrives while a run is active is refused. Its task is marked -1 and
        // nothing is sent to AiCmdReporter.
        if (zipInProgress) {
            AiTaskStatusTable.getInstance().updateStatus(uid, -1);
            return;
        }
        zipInProgress = true;

        // Code 10 marks the start. The run later reports 20 on success or 30 on failure.
        AiCmdReporter.report(uid, 10, "");
        ErrorReporter.getInstance().report("aitools=======sync接收到zip包上传指令.....开始上传");

        // Zipping and the upload hand-off run on TaskExecutor, so this method returns at once.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                try {
                    //压缩文件
                    long startMs = System.currentTimeMillis();
                    DebugLog.printChunked("dev---->开始压缩");
                    File file = new File(AiSyncHelper.modelPicturePath);
                    // A missing folder marks the task -1 and reports 30. An existing but empty
                    // folder reports 30 and leaves the task status unchanged.
                    if (file.exists() && file.isDirectory()) {
                        ErrorReporter.getInstance().report("aitools=======客户端正在压缩zip包...");
                        File[] files = file.listFiles();
                        if (files.length > 0) {
                            // The zip path appends to storageDir without a separator.
                            String outPath = FileStorage.storageDir + "aiImages.zip";

                            // Only regular files at the top level are added, each under its bare
                            // name. Subfolders are skipped. Each file is copied in 4096-byte
                            // chunks.
                            try (ZipOutputStream zipOutputStream = new ZipOutputStream(new FileOutputStream(outPath))) {

                            for (File f : files) {
                                // 如果是文件
                                if (f.isFile()) {
                                    // 创建相应的ZipEntry
                                    ZipEntry ze = new ZipEntry(f.getName());

                                    // 创建FileInputStream
                                    try (FileInputStream individualFile = new FileInputStream(f)) {

                                    // 将ZipEntry写入到ZipOutputStream中去
                                    zipOutputStream.putNextEntry(ze);

                                    // 将文件中的数据写入到ZipOutputSteam中去
                                    int len = 0;
                                    byte[] data = new byte[4096];
                                    while ((len = individualFile.read(data)) != -1) zipOutputStream.write(data, 0, len);

                                    // 关闭ZipEntry
                                    zipOutputStream.closeEntry();

                                    // 关闭FileInputStream
                                    individualFile.close();
                                    }
                                    DebugLog.printChunked("dev---->压缩中 = " + f.getAbsolutePath());
                                }

                            }
                            // finish writes the zip's central directory, so the file is complete
                            // before the upload reads it.
                            zipOutputStream.finish();
                            zipOutputStream.close();
                            }
                            ErrorReporter.getInstance().report("aitools=======压缩zip包完成，耗时：", System.currentTimeMillis() - startMs);
                            //准备上传
                            uploadRodsPictures(true, 180, "aiImages.zip", "/calculateRodsPictures/" + RamStatic.valririoAccount.getAccount().toLowerCase()
                                    + File.separator + ClickGuard.nextId() + File.separator, outPath, new UploadCallback() {
                                @Override
                                public void onResult(boolean success, String msg) {
                                    // The task is marked 1 whether or not the upload succeeded;
                                    // only the reported code, 20 or 30, differs. The flag is
                                    // cleared here because the worker thread returned long before
                                    // this callback runs.
                                    AiTaskStatusTable.getInstance().updateStatus(uid, 1);
                                    AiCmdReporter.report(uid, success ? 20 : 30, success ? "回传成功" : "回传失败:" + msg);
                                    zipInProgress = false;
                                    ErrorReporter.getInstance().report("aitools=======zip包回传成功？", success, " msg = ", msg);
                                }

                                @Override
                                public void onProgress(long progress) {

                                }
                            });
                        } else {
                            AiCmdReporter.report(uid, 30, "本地学习列表为空");
                            // This branch and the ones below clear the flag themselves, since no
                            // upload callback will run for them.
                            zipInProgress = false;

                        }
                    } else {
                        AiTaskStatusTable.getInstance().updateStatus(uid, -1);
                        AiCmdReporter.report(uid, 30, "本地学习列表为空");

                        ErrorReporter.getInstance().report("aitools=======找不到zip包");

                        zipInProgress = false;
                    }
                } catch (Exception e) {
                    // Stack trace goes to standard error before the task is marked failed.
                    e.printStackTrace();
                    // Any exception during zipping marks the task -1, reports 30 and clears the
                    // flag so later requests can run.
                    AiTaskStatusTable.getInstance().updateStatus(uid, -1);
                    AiCmdReporter.report(uid, 30, "压缩异常：" + e);
                    zipInProgress = false;


                }
            }
        });
    }


    private static void uploadFile(String url, String fileName, String filePath, String localPath, UploadCallback callback) {
        // Missing, non-regular or zero-length files fail at once with a null message, and no
        // request is sent.
        File file = new File(localPath);
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            ErrorReporter.getInstance().report(fileName + ",上传失败，文件不存在：" + file.getAbsoluteFile());
            notifyCallback(callback, false, null);
            return;
        }

        // The first request, with code 1212, asks for signed upload credentials for FilePath and
        // FileName. The response supplies the upload URL, the GMT date and the authorization.
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("FilePath", filePath);
        data.put("FileName", fileName);
        Request request = new ApiRequest(url, data, null, 1212, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                FileAuthSuccessResponse fileAuthSuccessResponse = JsonUtils.parseObject(data.getRaw(), FileAuthSuccessResponse.class);
                if (fileAuthSuccessResponse != null) {
                    FileAuthSuccessResponse.Result result = fileAuthSuccessResponse.getResult();
                    if (result != null) {
                        DebugLog.printJoined("dev---->", "result.getUploadUrl() == " + result.getUploadUrl());
                        // The second request sends the local file to the signed URL. A null parsed
                        // response or a null result fails with the first request's error message.
                        CustomerTicketApi.sendSignedRequest(result.getUploadUrl(), localPath, null,
                                result.getGmtDate(), result.getAuthorization(), new ApiCallback() {
                                    @Override
                                    public void success(ApiRespondData data) {
                                        DebugLog.printJoined("dev---->", "上传成功？ == " + data.isSuccess());
                                        if (data.isSuccess()) {
                                            ErrorReporter.getInstance().report("上传成功：" + fileName);


                                        } else {
                                            ErrorReporter.getInstance().report(fileName + ",上传失败：" + data.getVolleyErrorMessage());
                                        }
                                        // The callback runs before the local file is deleted. The
                                        // file is removed on every outcome, so each upload uses up
                                        // its local copy.
                                        notifyCallback(callback, data.isSuccess(), data.getVolleyErrorMessage());
                                        FileUtil.deleteFile(localPath);

                                    }

                                    @Override
                                    public void error(ApiRespondData data) {
                                        DebugLog.printJoined("dev---->", "上传成功？ == " + data.isSuccess());

                                        // This failure path passes data.isSuccess() on to the
                                        // callback as the success flag.
                                        notifyCallback(callback, data.isSuccess(), data.getVolleyErrorMessage());
                                        ErrorReporter.getInstance().report(fileName + ",上传失败：" + data.getVolleyErrorMessage());
                                        FileUtil.deleteFile(localPath);

                                    }
                                });

                    } else {
                        notifyCallback(callback, false, data.getVolleyErrorMessage());
                        ErrorReporter.getInstance().report(fileName + ",上传失败：" + data.getVolleyErrorMessage());
                        FileUtil.deleteFile(localPath);

                    }
                } else {
                    notifyCallback(callback, false, data.getVolleyErrorMessage());
                    ErrorReporter.getInstance().report(fileName + ",上传失败：" + data.getVolleyErrorMessage());
                    FileUtil.deleteFile(localPath);

                }
            }

            @Override
            public void error(ApiRespondData data) {
                ErrorReporter.getInstance().report(fileName + ",上传失败：" + data.getVolleyErrorMessage());

                // A failed authorization request also deletes the local file.
                notifyCallback(callback, false, data.getVolleyErrorMessage());
                FileUtil.deleteFile(localPath);
            }
        });
        ManagerApp.getRequestQueue().add(request);

    }


    public static void compressAndRegisterImages(List<String> zipImages, CommonApiListener listener) {
        // A null or empty list succeeds at once: nothing is zipped or registered.
        if (CollectionUtil.isEmpty(zipImages)) {
            listener.success();
            return;
        }


        // The zip path is fixed under the external storage root. Any stale file there is deleted
        // first, so the zip is built from scratch.
        String outPath = externalStoragePath + File.separator + "aiImages.zip";

        File file = new File(outPath);
        if (file.exists()) {
            file.delete();
        }


        // The archive is password-protected; upZipAndRegister sets the same password literal when
        // it extracts an encrypted zip.
        if (ZipUtil.zipFiles(zipImages, outPath, "ZIP_PASSWORD_PLACEHOLDER")) {
            DebugLog.printChunked("dev---->压缩成功");

            File zipFile = new File(outPath);

            // The zip is registered with the rods device through BarcodeUtil. It is deleted on
            // both outcomes before the listener runs.
            BarcodeUtil.getInstance().registerImages(zipFile, new BarcodeUtil.UploadResultCallback() {
                @Override
                public void onSuccess(AiRespondData data) {
                    DebugLog.printChunked("dev---->批量注册图片计算棒 成功");
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    listener.success();

                }

                @Override
                public void error(String msg) {

                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    DebugLog.printChunked("dev---->批量注册图片计算棒 失败");


                    listener.error(msg);

                }
            });
        } else {

            // A failed zip reports the fixed message and never contacts the device.
            listener.error("压缩异常");
        }
    }

    //zip包回传
    public static void uploadRodsPictures(boolean canDelete, int threads, String fileName, String filePath, String localPath, AiSyncHelper.UploadCallback callback) {
        // This uses the same pre-check as uploadFile, but a different authorization endpoint and
        // request code 701. CalcPicUploadListener then performs a resumable upload with the given
        // thread count.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1_02/UpyunUpload/AiRestApiAuthCode");
        final File file = new File(localPath);
        if (!file.exists() || !file.isFile() || file.length() <= 0) {
            notifyCallback(callback, false, null);
            return;
        }
        Map<String, Object> data = new HashMap<>(ApiConfig.baseParams);
        data.put("FilePath", filePath);
        data.put("FileName", fileName);

        Request request = new ApiRequest(url, data, null, 701, new CalcPicUploadListener(threads, callback, file, fileName, canDelete, localPath));
        // Timeout is 15000 ms with a single retry, since the credentials request precedes a large
        // upload.
        request.setRetryPolicy(new DefaultRetryPolicy(15000, 1, 0.0f));
        ManagerApp.getRequestQueue().add(request);

    }

    public static void moveTodayMenuToFront(List<AiProduct> products) {
        // Only the first product whose category is in today's menu is moved. Removing it and then
        // breaking at once avoids ConcurrentModificationException. Example: categories [A, B, C]
        // with menu [C, B]: B is found first, giving [B, A, C].
        if (CollectionUtil.isEmpty(products) || CollectionUtil.isEmpty(todayMenubarCodes)) {
            return;
        }
        AiProduct aiProduct = null;
        for (AiProduct ai : products) {
            if (todayMenubarCodes.contains(ai.getCategory())) {
                aiProduct = ai;
                products.remove(ai);
                break;
            }
        }
        if (aiProduct != null) {
            products.add(0, aiProduct);
        }
    }


    public static synchronized void downloadImage(String outPath, String imgUrl, CommonApiListener listener) {
        // Volley's ImageLoader must be called on the main thread, so the request is posted to the
        // app handler. The lock covers only the posting, not the download.
        ManagerApp.getInstance().getHandler().post(new Runnable() {
            @Override
            public void run() {
                ManagerApp.getImageLoader().get(imgUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        String msg = "picture download error";
                        if (error != null && error.toString() != null) {
                            msg = error.toString();
                        }
                        DebugLog.printChunked("dev---->" + "onErrorResponse error");
                        listener.error(msg);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                        // Volley first calls onResponse with a null bitmap when the image is not
                        // cached. That call is ignored, and the later call with the bitmap does
                        // the save.
                        if (response.getBitmap() == null) {
                            return;
                        }
                        // The file is written on TaskExecutor to keep JPEG encoding off the main
                        // thread. The listener's success runs only after the file has been closed.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public void run() {
                                DebugLog.printChunked("dev---->" + "onResponse: " + response.getRequestUrl());
                                try {
                                    DebugLog.printChunked("dev---->currentThread 图片下载成功 = " + Thread.currentThread().getName());
                                    FileOutputStream fos = new FileOutputStream(outPath);
                                    // The bitmap is re-encoded as JPEG at quality 100. The saved
                                    // file is therefore not a byte copy of the download.
                                    response.getBitmap().compress(Bitmap.CompressFormat.JPEG, 100, fos);

                                    fos.close();
                                    DebugLog.printChunked("dev---->图片本地保存成功：" + outPath);
                                } catch (Exception e) {
                                    listener.error(e.toString());
                                    return;
                                }
                                listener.success();

                            }
                        });

                    }

                });
            }
        });

    }


    /**
     * Downloads hand-added pictures one at a time, then zips and registers those that were saved.
     * Each step removes the head of downloadImages and appends the saved path to outImgPaths.
     */
    public static synchronized void addTrainData(AiSyncCmd aiSyncCmd, List<String> downloadImages, List<String> outImgPaths) {
        // Each call removes one name from downloadImages and recurses from the download callback,
        // so the caller's list is used up. A failed download is skipped. Example: [a.jpg, b.jpg]
        // where b fails leaves outImgPaths holding only modelPicturePath/a.jpg.
        if (!CollectionUtil.isEmpty(downloadImages)) {
            String imgName = downloadImages.remove(0);
            // The URL is the image prefix, then calculateRodsPictures/, then the lowercased
            // account, then /handAdd/, then the image name. The file is saved under the same name
            // in modelPicturePath.
            String imgUrl = ApiConfig.buildUrl(ApiConfig.getImageUrlPrefix(), "calculateRodsPictures/") + RamStatic.valririoAccount.getAccount().toLowerCase() + "/handAdd/" + imgName;

            String outPath = modelPicturePath + File.separator + imgName;
            DebugLog.printChunked("dev---->下载 imgUrl = " + imgUrl);
            downloadImage(outPath, imgUrl, new CommonApiListener() {
                @Override
                public void success() {
                    outImgPaths.add(outPath);
                    addTrainData(aiSyncCmd, downloadImages, outImgPaths);

                }

                @Override
                public void error(String msg) {
                    addTrainData(aiSyncCmd, downloadImages, outImgPaths);

                }
            });
        } else {
            // If every download failed, outImgPaths is empty and compressAndRegisterImages reports
            // success, so the task is still marked 1.
            compressAndRegisterImages(outImgPaths, new CommonApiListener() {
                @Override
                public void error(String msg) {
                    // A failed zip or registration marks the command's task -1.
                    AiTaskStatusTable.getInstance().updateStatus(aiSyncCmd.getUid(), -1);

                }

                @Override
                public void success() {
                    AiTaskStatusTable.getInstance().updateStatus(aiSyncCmd.getUid(), 1);

                }
            });
        }
    }

    /**
     * 按当前识别模式创建识别模型
     *
     * @param context
     * @return 没有匹配的模式时返回null
     */
    public static RecognizerModel createRecognizer(Context context) {
        // The first matching predicate wins. Rods, tflite, collect and close modes fall through
        // and return null. Only retail passes extra input, the model version from AppSettings.
        RecognizerModel recognizer = null;

        if (AiSyncHelper.isDishesMode()) {
            recognizer = new DishesV4Model(context);
        } else if (AiSyncHelper.isBakeMode()) {
            recognizer = new BakeV4Model(context);
        } else if (AiSyncHelper.isBakeProducedMode()) {
            recognizer = new BakeProducedV4Model(context);
        } else if (AiSyncHelper.isPlateMode()) {
            recognizer = new PlateV4Model(context);
        } else if (AiSyncHelper.isFreshMode()) {
            recognizer = new FreshV4Model(context);
        } else if (AiSyncHelper.isSnackMode()) {
            recognizer = new SnackV4Model(context);
        } else if (AiSyncHelper.isRetailMode()) {
            recognizer = new RetailModel(AppSettings.getRetailModelVersion(), context);
        } else if (AiSyncHelper.isFlowersMode()) {
            recognizer = new FlowersV1Model(context);
        } else if (AiSyncHelper.isBakeCheckMode()) {
            recognizer = new BakeCheckV4Model(context);
        } else if (AiSyncHelper.isCheckMode()) {
            recognizer = new CheckV4Model(context);
        }
        return recognizer;

    }

    /**
     * Builds the name from the top product's category in each result, each followed by an
     * underscore, then a timestamp and .jpg. The length check runs before appending, so the prefix
     * can go past 200 characters by one code. Example: top categories A01 and B02 give
     * "A01_B02_<timestamp>.jpg". No results give "<timestamp>.jpg".
     */
    public static String buildZipFileName(List<AiDetectResult> aiDetectResults) {
        StringBuilder builder = new StringBuilder();
        if (CollectionUtil.isNotEmpty(aiDetectResults)) {
            for (AiDetectResult result : aiDetectResults) {
                if (CollectionUtil.isNotEmpty(result.getAiProducts())) {
                    AiProduct aiProduct = result.getAiProducts().get(0);
                    String code = aiProduct.getCategory();
                    if (StringUtil.isNotEmpty(code)) {
                        if (builder.length() >= 200) {
                            break;
                        }
                        builder.append(code).append("_");
                    }
                }
            }
        }
        builder.append(DateUtil.getTimestamp()).append(".jpg");
        String fileName = builder.toString();
        DebugLog.printChunked("dev---->fileName = " + fileName);
        return fileName;
    }


    public static SyncApiConfig getSyncApiConfig() {
        // The config is the first row in the PromotionCoupon table with typeNumber 1002. The
        // method returns null when there is no such row.
        List<SyncApiConfig> syncApiConfigs = PromotionCoupon.getInstance().query("typeNumber=?", new String[]{"1002"});
        if (CollectionUtil.isNotEmpty(syncApiConfigs)) {
            return syncApiConfigs.get(0);
        }

        return null;
    }

    /**
     * Same mode mapping as createRecognizer, using ManagerApp.getInstance() as the context. Retail mode has
     * no branch here and returns null.
     */
    public static ModelBase createRecognizerForApp() {
        ModelBase modelBase = null;
        Context context = ManagerApp.getInstance();

        if (AiSyncHelper.isDishesMode()) {
            modelBase = new DishesV4Model(context);
        } else if (AiSyncHelper.isBakeMode()) {
            modelBase = new BakeV4Model(context);
        } else if (AiSyncHelper.isBakeProducedMode()) {
            modelBase = new BakeProducedV4Model(context);
        } else if (AiSyncHelper.isPlateMode()) {
            modelBase = new PlateV4Model(context);
        } else if (AiSyncHelper.isFreshMode()) {
            modelBase = new FreshV4Model(context);
        } else if (AiSyncHelper.isFlowersMode()) {
            modelBase = new FlowersV1Model(context);
        } else if (AiSyncHelper.isSnackMode()) {
            modelBase = new SnackV4Model(context);
        } else if (AiSyncHelper.isBakeCheckMode()) {
            modelBase = new BakeCheckV4Model(context);
        } else if (AiSyncHelper.isCheckMode()) {
            modelBase = new CheckV4Model(context);
        } else if (AiSyncHelper.isCheckMode()) {
            modelBase = new CheckV4Model(context);
        }
        return modelBase;

    }

    public static ProductIdentificationConfig reloadApiConfig() {
        SyncApiConfig syncApiConfig = getSyncApiConfig();
        if (syncApiConfig != null) {
            // The config's custom JSON is parsed into the cached productIdentificationConfig,
            // which replaces the earlier value.
            productIdentificationConfig = JsonUtils.parseObject(syncApiConfig.getCustomJson(), ProductIdentificationConfig.class);
        } else {
            productIdentificationConfig = null;
        }
        return productIdentificationConfig;
    }

    public static void reloadResolution() {
        // Call this after the camera target settings change; otherwise the values from class load
        // stay in use.
        defaultResolutionWidth = AppSettings.getCameraTargetWidth(ManagerApp.getInstance().getString(R.string.default_resolution_width));
        defaultResolutionHeight = AppSettings.getCameraTargetHeight(ManagerApp.getInstance().getString(R.string.default_resolution_height));
    }

    /**
     * The setting holds "<yyyyMMdd>,<code>,<code>..." as sync stores it. The list is built only when
     * the date is today; for example "<today>,A01,B02" gives [A01, B02].
     */
    public static void applyMenu() {
        String todayMenuValue = AppSettings.getTodayMenuValue();
        if (StringUtil.isNotEmpty(todayMenuValue)) {
            // Index 0 is the date and is skipped. A value with no commas holds only a date, which
            // gives an empty list when that date is today. A stale date leaves the earlier list as
            // it was.
            String[] split = todayMenuValue.split(",");
            String time = split[0];
            if (DateUtil.getToday().replace("-", "").equals(time)) {
                // A new list replaces the old one rather than clearing it, so a reader holding the
                // old list keeps it unchanged.
                todayMenubarCodes = new ArrayList<>(split.length);
                for (int i = 0; i < split.length; i++) {
                    if (i != 0) {
                        todayMenubarCodes.add(split[i]);
                    }
                }
                DebugLog.printChunked("dev---->todayMenubarcodes.size() = " + todayMenubarCodes.size());

            }
        }
    }

    /**
     * Same format and date rule as applyMenu. A stale value leaves todayNotSells
     * unchanged.
     */
    public static void loadTodayNotSells() {
        String todayNotSell = AppSettings.getTodayNotSell();
        if (StringUtil.isNotEmpty(todayNotSell)) {
            String[] split = todayNotSell.split(",");
            String time = split[0];
            if (DateUtil.getToday().replace("-", "").equals(time)) {
                // The list is replaced, not cleared. removeTodayNotSells reads this field each
                // time it runs.
                todayNotSells = new ArrayList<>(split.length);
                for (int i = 0; i < split.length; i++) {
                    if (i != 0) {
                        todayNotSells.add(split[i]);
                    }
                }
                DebugLog.printChunked("dev---->todayNotSells.size() = " + todayNotSells.size());
            }
        }
    }

    /**
     * 是否识别开启中
     *
     * @return mode为关闭,或者为自然采集,快速采集返回flase.其余返回true
     */
    public static boolean isRecognitionEnabled() {
        // A null mode counts as off. Every other mode, including rods and tflite, counts as on.
        return ConfigLoader.currentRecognitionMode != null &&
                !ConfigLoader.currentRecognitionMode.equals(recognitionModeClose) &&
                !ConfigLoader.currentRecognitionMode.equals(recognitionModeNaturalCollect) &&
                !ConfigLoader.currentRecognitionMode.equals(recognitionModeQuickCollect);
    }

    /**
     * CalcPicUploadListener reports progress as a percentage from 0 to 100. uploadFile and
     * uploadAiLog never call onProgress.
     */
    public interface UploadCallback {
        void onResult(boolean success, String msg);

        void onProgress(long progress);
    }

    public static boolean isMatchingAlgorithmTwo() {
        return matchingAlgorithmTwo.equals(ConfigLoader.currentMatchingAlgorithm);
    }

    public static boolean isMatchingAlgorithmThree() {
        return matchingAlgorithmThree.equals(ConfigLoader.currentMatchingAlgorithm);
    }

    public static boolean isPlateMode() {
        //盘装模式
        return recognitionModePlateV4.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isSnackMode() {
        //零食模式
        return recognitionModeSnackV4.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isCalculateRodsOneMode() {
        return recognitionModeCalculateRods1.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isCalculateRodsTwoMode() {
        return recognitionModeCalculateRods2.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isTfliteMode() {
        return recognitionModeTflite.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isCalculateRodsFreshMode() {
        return recognitionModeCalculateRodsFresh.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isRetailMode() {
        //新零售
        return recognitionModeRetail.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isBakeCheckMode() {
        return recognitionModeBakeCheckV4.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isBakeProducedMode() {
        //烘焙
        return recognitionModeBakeProducedV4.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isBakeMode() {
        //烘焙
        return recognitionModeBakeV4.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isCheckMode() {
        //安检
        return recognitionModeCheckV4.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isDishesMode() {
        //中餐
        return recognitionModeDishesV4.equals(ConfigLoader.currentRecognitionMode);
    }

    public static boolean isFlowersMode() {
        return recognitionModeFlowersV1.equals(ConfigLoader.currentRecognitionMode);
    }



    public static boolean isFreshMode() {
        //生鲜模式
        return recognitionModeFreshV4.equals(ConfigLoader.currentRecognitionMode);
    }


    public static boolean isCloseMode() {
        //关闭模式
        return ConfigLoader.currentRecognitionMode.equals(recognitionModeClose);
    }

    public static boolean isMatchingAlgorithmOne() {
        return matchingAlgorithmOne.equals(ConfigLoader.currentMatchingAlgorithm);
    }

    public static boolean matchingFlag = false;


    public static void upZipAndRegister(BarcodeUtil.UploadResultCallback uploadResultCallback) {
        // Runs on TaskExecutor. It reads FileStorage.zipDir + "aiImages.zip" and extracts it into
        // modelPicturePath, creating that folder if needed.
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {

                long startMs = System.currentTimeMillis();
                DebugLog.printChunked("dev---->upZip4j: start");
                File zipFile = new File(FileStorage.zipDir + "aiImages.zip");
                // A missing or zero-length zip fails with a fixed message. Any empty file left
                // behind is deleted first.
                if (zipFile.exists() && zipFile.length() > 0) {

                    File outFile = new File(modelPicturePath);
                    try {
                        if (!outFile.exists()) {
                            outFile.mkdir();
                        }
                        ZipFile zipFileReader = new ZipFile(zipFile);
                        // Entry names are decoded as GBK, so Chinese file names stored in that
                        // encoding come out correctly.
                        Charset charset = Charset.forName("GBK");
                        zipFileReader.setCharset(charset);

                        // An invalid archive is turned into a ZipException, so it goes through the
                        // same catch block that deletes the zip and reports the error.
                        if (!zipFileReader.isValidZipFile()) {
                            throw new ZipException("压缩文件不合法,可能被损坏.");
                        }
                        if (zipFileReader.isEncrypted()) {
                            zipFileReader.setPassword("ZIP_PASSWORD_PLACEHOLDER".toCharArray());
                        }

                        zipFileReader.extractAll(outFile.getAbsolutePath());
                        DebugLog.printChunked("dev---->upZip4j: 解压成功 耗时：" + (System.currentTimeMillis() - startMs));

                        // LocalFileTable rows are deleted for every file now in the folder,
                        // including files that were there before this extraction.
                        for (File out : outFile.listFiles()) {
                            LocalFileTable.getInstance().deleteByName(out.getName());
                        }

                        // Success is reported with null data before the zip is deleted. Only
                        // ZipException is caught here.
                        uploadResultCallback.onSuccess(null);
                        //解压成功删除压缩包
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }
                    } catch (ZipException e) {
                        DebugLog.printChunked("dev---->" + "upZip4j: 异常:" + e);
                        if (zipFile.exists()) {
                            zipFile.delete();
                        }

                        uploadResultCallback.error(e.toString());

                    }

                } else {
                    if (zipFile.exists()) {
                        zipFile.delete();
                    }
                    DebugLog.printChunked("dev---->找不到该压缩包：" + zipFile.getAbsolutePath());
                    uploadResultCallback.error("找不到下载的压缩包");

                }

            }
        });
    }
}
