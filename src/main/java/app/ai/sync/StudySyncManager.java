/*
 * Keeps the on-device recognition study library in step with a cloud copy and cleans out study
 * images whose barcode is no longer an enabled product. Sync runs in order: resolveSyncTarget
 * picks the user and device folder, buildFileUrl turns them into a download URL, and the archive
 * is unzipped into the model's study directory. isSameClientType then reads the extracted config,
 * synchronousData merges the data, and deleteUnusableImages runs last. Backup goes the other way:
 * it zips the key directory, a version config and the image folder, and uploads them under the
 * path from buildSavePath. studyParams instead feeds study images in from URLs one at a time. Two
 * volatile flags block overlapping syncs and backups, and each exit path clears its flag.
 */
package app.ai.sync;

import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.AiStudyLog;
import cn.valririo.www.mo.AiSyncCmd;
import cn.valririo.www.mo.ParamV4;
import cn.valririo.www.otto.AiEvent;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceIdUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.ZipUtil;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import app.db.tables.AiStudyLogStore;
import app.db.tables.CaseProductService;

import recognizer.ModelBase;
import recognizer.DownloadModel;

import app.operatelog.AppSettings;
import app.config.RamStatic;
import app.logging.DebugLog;
import app.ai.recognition.RecognizerHolder;
import app.hang.ErrorReporter;
import app.device.StudyConfig;
import app.device.DeviceInfo;
import app.download.ModelDownloader;
import app.download.DownloadCallback;
import app.executor.TaskExecutor;
import login.ApiCallback;
import login.CommonApiListener;
import json.JsonUtils;
import net.lingala.zip4j.exception.ZipException;

public class StudySyncManager {

    /**
     * Set by syncStudyData before any work and cleared on every exit path: missing zip, unzip
     * failure, download error, target error or normal completion. A second call while it is true
     * returns without doing anything.
     */
    private static volatile boolean syncRunning = false;
    /**
     * Works like syncRunning but for backupStudyData. Every early return inside the background
     * task clears it, and so does the upload result callback, so a later backup can start.
     */
    private static volatile boolean backupRunning = false;
    /**
     * Shared result slot for resolveSyncTarget, together with targetDevice. It is reset to the
     * logged-in user and this device on each call, and may then be replaced by the base-device
     * answer. A call that starts before an earlier one finishes overwrites both values.
     */
    private static String targetUserId;
    private static String targetDevice;

    /**
     * 删除无效的图片
     *
     * @return 删除了几个
     */
    public static int deleteUnusableImages() {
        DebugLog.printChunked("dev---->checkUnableAndDelete");
        // Study image names are treated as "<barcode>_<suffix>". A name is deleted only when it
        // has a '_' after the first character and the barcode part, after getRealBarcode, has no
        // enabled row in the product table. If the study manager is null or the list is empty,
        // nothing is deleted and 0 is returned.
        int unableNum = 0;
        if (RecognizerHolder.INSTANCE.getStudyManager() != null) {
            ArrayList<String> studyImagesList = RecognizerHolder.INSTANCE.getStudyManager().getStudyImages();
            if (CollectionUtil.isNotEmpty(studyImagesList)) {
                List<String> delImageList = new ArrayList<>();
                for (String item : studyImagesList) {
                    if (TextUtils.isEmpty(item)) {
                        continue;
                    }
                    // For "6901234_3" the index is 7 and the barcode is "6901234". A name with no
                    // '_' (index -1) or one starting with '_' (index 0) is skipped, so it is kept.
                    final int index = item.lastIndexOf('_');
                    if (index > 0) {
                        final String barcode = item.substring(0, index);
                        final String realBarcode = BarcodeUtil.getRealBarcode(barcode);
                        // Only products with enable = "1" count. A barcode that exists but is
                        // disabled gets its images deleted too.
                        if (!CaseProductService.getInstance().exists("barcode=? AND enable=?", new String[]{realBarcode, "1"})) {
                            delImageList.add(item);
                        }
                    }
                }
                // Deletion happens after the scan, in a separate loop, so the study image list is
                // not changed while it is being iterated.
                if (CollectionUtil.isNotEmpty(delImageList)) {
                    DebugLog.printChunked("dev---->无效图片总数：" + delImageList.size());
                    for (String old : delImageList) {
                        // The study manager is looked up again for each image, and only a return
                        // code of 1 counts as a deletion in the total.
                        if (RecognizerHolder.INSTANCE.getStudyManager() != null) {
                            int ret = RecognizerHolder.INSTANCE.getStudyManager().deleteStudyImage(old);
                            if (ret == 1) {
                                unableNum++;
                            }
                            DebugLog.printChunked("dev---->deleteStudyImage 删除图片：" + old + "  ret = " + ret);
                        }
                    }
                }
            }
        }
        // The toast and log appear only when at least one image was actually removed, so an empty
        // run stays silent.
        if (unableNum > 0) {
            String msg = "已自动删除无效列表：" + unableNum + "个";
            ErrorReporter.getInstance().log(msg);
            BusProvider.getInstance().post(new ToastEvent(msg));
        }
        return unableNum;
    }

    public static void deleteImages(List<String> delStudyImgs, CommonApiListener listener) {
        int ret = -999;
        if (RecognizerHolder.INSTANCE.getStudyManager() != null) {
            // Every name is attempted, but ret keeps only the code from the last deletion. For an
            // empty list ret stays -999, and getErrorMessage(-999) goes to the error callback.
            for (String imgName : delStudyImgs) {
                ret = RecognizerHolder.INSTANCE.getStudyManager().deleteStudyImage(imgName);
                DebugLog.printChunked("dev---->deleteStudyImage 删除图片：" + imgName + "  ret = " + ret);
            }
            if (ret == 1) {
                listener.success();
            } else {
                listener.error(RecognizerHolder.INSTANCE.getStudyManager().getErrorMessage(ret));
            }
        } else {
            listener.error("删除失败");
        }
    }


    /**
     * 下发学习
     * 一张一张的顺序下发
     *
     * @param cmd       下发命令
     * @param paramList 学习链接
     */
    public static synchronized void studyParams(AiSyncCmd cmd, List<ParamV4> paramList, CommonApiListener listener) {
        // An empty or null list is the end of the chain. The listener's success fires here once,
        // after every item has been handled or skipped, however many items there were.
        if (!CollectionUtil.isNotEmpty(paramList)) {
            listener.success();
            return;
        }
        // The head item is removed from the caller's list, so the list shrinks by one on each
        // pass. Each recursive call, whether a skip or the download callback, carries on with the
        // rest.
        final ParamV4 paramV4 = paramList.remove(0);
        DebugLog.printChunked("dev---->paramV4 = " + paramV4.toString());
        if (RecognizerHolder.INSTANCE.getStudyManager() != null) {
            // Skips the item when the loaded model's type differs from the item's modeltype, or
            // when no model info is available, so images are never studied into a model of another
            // type.
            if ((RecognizerHolder.INSTANCE.getStudyManager().getModelInfo() == null) || RecognizerHolder.INSTANCE.getStudyManager().getModelInfo().getModelType() != paramV4.getModeltype()) {
                ErrorReporter.getInstance().log("modelType不一致不处理");
                studyParams(cmd, paramList, listener);
                return;
            }
            // Items with no URL or no barcode are dropped without logging and the chain moves to
            // the next one.
            if (TextUtils.isEmpty(paramV4.getUrl()) || TextUtils.isEmpty(paramV4.getBarcode())) {
                studyParams(cmd, paramList, listener);
                return;
            }
            String barcode = BarcodeUtil.getRealBarcode(paramV4.getBarcode());
            // Like deleteUnusableImages, it studies only barcodes that map to an enabled product,
            // so the images it adds would not be deleted by the next cleanup.
            if (!CaseProductService.getInstance().exists("barcode=? AND enable=?", new String[]{barcode, "1"})) {
                studyParams(cmd, paramList, listener);
                return;
            }
            // The function passed here runs once the image at the URL has been fetched. A null
            // bitmap is skipped, but studyParams is still called at the end, so one failed
            // download does not stop the chain.
            AppConfig configTask = new AppConfig(new Function1<Bitmap, Unit>() {
                @Override
                public Unit invoke(Bitmap bitmap) {
                    DebugLog.printChunked("dev---->下载 完成");
                    if (bitmap != null) {
                        String image_name = paramV4.getUrl();
                        // The stored image_name is the last path segment. For "a/b/c.jpg"
                        // lastIndexOf('/') is 3 and the name becomes "c.jpg". A URL without '/' is
                        // used whole.
                        if (paramV4.getUrl().contains("/")) {
                            int index = paramV4.getUrl().lastIndexOf('/');
                            image_name = paramV4.getUrl().substring(index + 1);
                        }
                        // A rect studier takes priority over an image studier. If neither exists,
                        // no study or log entry is made for this item.
                        if (RecognizerHolder.INSTANCE.getRectStudier() != null) {
                            ArrayList<int[]> rectList = new ArrayList(1);
                            ArrayList<String> ibarcodes = new ArrayList(1);
                            // The rectangle covers the whole bitmap, from (0,0) to (width,height),
                            // so the full downloaded image is studied under the single barcode.
                            rectList.add(new int[]{0, 0, bitmap.getWidth(), bitmap.getHeight()});
                            ibarcodes.add(paramV4.getBarcode());
                            // The image list is captured before and after study(). The first name
                            // in the new list that is not in the old one becomes the stored file,
                            // and it stays null if study added nothing.
                            ArrayList<String> list = RecognizerHolder.INSTANCE.getRectStudier().getStudyImages();
                            int ret = RecognizerHolder.INSTANCE.getRectStudier().study(bitmap, rectList, ibarcodes);
                            ArrayList<String> list2 = RecognizerHolder.INSTANCE.getRectStudier().getStudyImages();
                            // 学习后列表中第一张新增的图片
                            Set<String> oldImages = new HashSet<>(list);
                            String firstDifferentElement = null;
                            for (String image : list2) {
                                if (!oldImages.contains(image)) {
                                    firstDifferentElement = image;
                                    break;
                                }
                            }
                            ErrorReporter.getInstance().log("下发学习：" + ret);
                            // Each study attempt is logged with the original barcode (not
                            // getRealBarcode), the source image name, the new local image name
                            // (which may be null) and the current time. This happens whatever ret
                            // is.
                            AiStudyLog studyLog = new AiStudyLog(paramV4.getBarcode(), image_name, firstDifferentElement, DateUtil.getCurrentDateTime());
                            AiStudyLogStore.getInstance().insert(studyLog);
                        } else if (RecognizerHolder.INSTANCE.getImageStudier() != null) {
                            ArrayList<String> list = RecognizerHolder.INSTANCE.getImageStudier().getStudyImages();
                            int ret = RecognizerHolder.INSTANCE.getImageStudier().study(bitmap, paramV4.getBarcode());
                            ArrayList<String> list2 = RecognizerHolder.INSTANCE.getImageStudier().getStudyImages();
                            // 学习后列表中第一张新增的图片
                            Set<String> oldImages = new HashSet<>(list);
                            String firstDifferentElement = null;
                            for (String image : list2) {
                                if (!oldImages.contains(image)) {
                                    firstDifferentElement = image;
                                    break;
                                }
                            }
                            ErrorReporter.getInstance().log("下发学习：" + ret);
                            AiStudyLog studyLog = new AiStudyLog(paramV4.getBarcode(), image_name, firstDifferentElement, DateUtil.getCurrentDateTime());
                            AiStudyLogStore.getInstance().insert(studyLog);
                        }
                    }
                    // Calling the next step only after study and logging finish keeps the
                    // downloads strictly one after another.
                    studyParams(cmd, paramList, listener);
                    return null;
                }
            });
            configTask.execute(paramV4.getUrl());
        } else {
            // Without a study manager, items are still removed one by one until the list is empty,
            // so the listener still gets success.
            studyParams(cmd, paramList, listener);
        }
    }

    /**
     * 获取学习数据链接
     */
    public static String buildFileUrl(String userId, String device, ModelBase modelBase) {
        // On Android File.separator is "/". The result is
        // "<host>/home/<cloudDir>/<userId>/<device>/<backupFileName>", which puts the cloud file
        // in a folder for that user and device.
        StringBuilder dowloadUrl = new StringBuilder();
        dowloadUrl.append("https://custfile.example").append("/");
        dowloadUrl.append("home").append("/");
        dowloadUrl.append(modelBase.getCloudDirName()).append(File.separator);
        dowloadUrl.append(userId).append(File.separator);
        dowloadUrl.append(device).append(File.separator);
        String fileName = modelBase.getBackupFileName();
        dowloadUrl.append(fileName);
        return dowloadUrl.toString();
    }


    /**
     * 解析 userId 和 curDeviceId（同步入口的公共前置逻辑）
     * - sync_from_basedevice：调接口拿 deviceInfo；失败则用默认值
     * - sync_from_current：直接使用默认值
     * - 其它：触发 callback.error
     * 成功回调 callback.onTargetResolved(userId, device)
     */
    public static void resolveSyncTarget(String syncFrom, SyncTargetCallback callback) {
        // Defaults are set before the branch. The current-device path and every failure of the
        // base-device call then fall back to the logged-in user id, turned into a String, and this
        // device's id.
        targetUserId = "" + RamStatic.loginAccount.getUserId();  //用于云端文件的路径
        targetDevice = DeviceIdUtil.getDeviceId();
        if (ManagerApp.getInstance().getString(R.string.sync_from_basedevice).equals(syncFrom)) {
            // This branch always ends in onTargetResolved, never in error. A failed request, an
            // unsuccessful response or a result with an empty deviceId all keep the defaults set
            // above.
            StudyCountApi.getDeviceInfo(new ApiCallback() {
                @Override
                public void success(ApiRespondData apiRespondData) {
                    DebugLog.printChunked("dev---->getDeviceInfo = " + apiRespondData.getRaw());
                    if (apiRespondData.isSuccess()) {
                        DeviceInfo deviceInfo = (DeviceInfo) apiRespondData.getResult();
                        // Both values are replaced only when a deviceId is present. Otherwise user
                        // and device stay paired from the same source.
                        if ((deviceInfo != null) && !TextUtils.isEmpty(deviceInfo.getDeviceId())) {
                            targetUserId = deviceInfo.getUserId();
                            targetDevice = deviceInfo.getDeviceId();
                        }
                    }
                    DebugLog.printChunked("dev---->targetUserId = " + getTargetUserId() + ",targetDevice= " + targetDevice);
                    callback.onTargetResolved(getTargetUserId(), targetDevice);
                }

                @Override
                public void error(ApiRespondData apiRespondData) {
                    callback.onTargetResolved(getTargetUserId(), targetDevice);
                }
            });
        } else if (ManagerApp.getInstance().getString(R.string.sync_from_current).equals(syncFrom)) {
            // The current-device path answers at once on the calling thread, without a network
            // request.
            callback.onTargetResolved(targetUserId, targetDevice);
        } else {
            // Any other value for syncFrom is rejected. syncStudyData relies on this path to clear
            // syncRunning.
            callback.error("未支持的同步方式：" + syncFrom);
        }
    }

    /**
     * 判断本地学习列表是不是同一个
     */
    public static boolean isSameClientType(ModelBase modelBase) {
        boolean sameClientType = false;
        // The config file comes from the downloaded archive, so this check only makes sense after
        // unzipping. If the file is absent, the result is false.
        String configPath = modelBase.getStudyDataDir() + File.separator + modelBase.getConfigFileName();
        File dirs = new File(configPath);
        if (dirs.exists()) {
            try {
                BufferedReader reader = new BufferedReader(new FileReader(dirs));
                StringBuilder jsonMoodelVersion = new StringBuilder();
                String line;
                // 读取每一行直到文件末尾
                while ((line = reader.readLine()) != null) {
                    jsonMoodelVersion.append(line);
                }
                reader.close();
                DebugLog.printChunked("dev----->isStudyListSameClientType = " + jsonMoodelVersion);
                StudyConfig moodelVersion = JsonUtils.parseObject(jsonMoodelVersion.toString(), StudyConfig.class);
                // The result is true only when the config parses, holds a modelVersion and that
                // version equals the locally stored retail model version. A parse failure or null
                // version gives false.
                if (moodelVersion != null && moodelVersion.getModelVersion() != null) {
                    if (moodelVersion.getModelVersion().equals(AppSettings.getRetailModelVersion())) {
                        sameClientType = true;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // The config file is deleted whether or not the versions match or the read failed,
                // so the next call finds no file unless a new unzip puts one back.
                if (dirs.exists()) {//删除文件
                    dirs.delete();
                }
            }
        }
        DebugLog.printChunked("dev----->isStudyListSameClientType  sameClientType = " + sameClientType);
        return sameClientType;
    }

    /**
     * 从云端下载学习数据，解压后同步到本地识别库
     */
    public static void syncStudyData(ModelBase v4BaseMoodel) {
        // A null model, a mode other than image recognition, or a sync already in progress makes
        // the call a no-op, and syncRunning is left as it was.
        if (v4BaseMoodel == null) {
            return;
        }
        if (!AiSyncHelper.isImageRecognitionMode()) {
            return;
        }
        if (syncRunning) {
            return;
        }
        syncRunning = true;
        String syncFrom = ManagerApp.getInstance().getString(R.string.sync_from_basedevice);
        // Sync always reads from the base-device location. When that lookup fails, it falls back
        // to this user and device's own cloud folder.
        resolveSyncTarget(syncFrom, new SyncTargetCallback() {
            @Override
            public void onTargetResolved(String userId, String device) {
                ModelDownloader downloader = new ModelDownloader();
                String dowloadUrl = buildFileUrl(userId, device, v4BaseMoodel);
                DownloadModel model = new DownloadModel(ManagerApp.getInstance(), dowloadUrl);
                downloader.download(model, new DownloadCallback() {
                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void success() {
                        DebugLog.printChunked("dev---->下载成功:" + model.getFilePath());
                        File zipFile = new File(model.getFilePath());
                        // The download callback only schedules the work. Unzip and synchronousData
                        // run on TaskExecutor, away from the download callback.
                        if (zipFile.exists()) {
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        ErrorReporter.getInstance().log("4.0学习数据管理---->开始解压数据");
                                        File targetDir = new File(v4BaseMoodel.getStudyDataDir());
                                        ZipUtil.unzip(zipFile, targetDir, true);
                                        // This must run after unzip, because it reads and then
                                        // deletes the config file that the archive just supplied.
                                        boolean isSameClientType = isSameClientType(v4BaseMoodel);
                                        if (RecognizerHolder.INSTANCE.getStudyManager() != null) {
                                            // The event with code 7 is posted on the app handler
                                            // about 300 ms later, while the synchronousData call
                                            // below may still be running on this thread.
                                            ManagerApp.getInstance().getHandler().postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    BusProvider.getInstance().post(new AiEvent(7));
                                                }
                                            }, 300L);
                                            ErrorReporter.getInstance().log("4.0学习数据管理---->调用库接口：synchronousData 开始");
                                            // A result other than 1 is shown as a toast with the
                                            // raw code, but the cleanup and flag reset still go
                                            // ahead.
                                            int result = RecognizerHolder.INSTANCE.getStudyManager().synchronousData(false, isSameClientType);
                                            if (result != 1) {
                                                BusProvider.getInstance().post(new ToastEvent("数据同步异常：result = " + result));
                                            }
                                            ErrorReporter.getInstance().log("4.0学习数据管理---->调用库接口：synchronousData 结束 result = " + result);
                                            // Cleanup runs after merging, so images pulled in for
                                            // barcodes that are not enabled here are removed.
                                            deleteUnusableImages();
                                        }
                                        // The flag is cleared after a normal run even if there is
                                        // no study manager. A ZipException also clears it. Other
                                        // runtime exceptions are not caught at this level.
                                        syncRunning = false;
                                    } catch (ZipException e) {
                                        ErrorReporter.getInstance().log("4.0学习数据管理---->解压失败：" + e.toString());
                                        syncRunning = false;
                                    }
                                }
                            });
                        } else {
                            // The download reported success but no file is at the path, so nothing
                            // can be applied.
                            syncRunning = false;
                        }
                    }

                    @Override
                    public void onError(@NonNull String message) {
                        ErrorReporter.getInstance().log(model.getUrl() + "4.0学习数据管理---->下载失败：" + message);
                        // The failure is only logged and not shown to the user. The next
                        // syncStudyData call can then try again.
                        syncRunning = false;
                    }
                });
            }

            @Override
            public void error(String message) {
                // Reached only when resolveSyncTarget gets an unsupported syncFrom. The sync is
                // abandoned without a download.
                syncRunning = false;
            }
        });
    }


    /**
     * 备份学习数据
     *
     * @param auto 是否自动
     */
    public static void backupStudyData(boolean auto, final ModelBase v4BaseMoodel, CommonApiListener listener) {
        if (v4BaseMoodel == null) {
            listener.error("v4BaseMoodel为空");
            return;
        }
        if (!AiSyncHelper.isImageRecognitionMode()) {
            listener.error("非识别4.0");
            return;
        }
        // Unlike sync, a refused backup always reports through listener.error, so callers get an
        // answer for every call.
        if (backupRunning) {
            listener.error("正在上传中，请勿重复");
            return;
        }
        // The daily limit applies only to automatic backups. Manual ones skip it, but a successful
        // manual backup also sets the last-backup time, so a later automatic backup that same day
        // is refused.
        if (auto) {//自动备份时判断当日有没有上传过
            String lastBack = AppSettings.getLastAutoBackUpTime();
            if (StringUtil.isNotEmpty(lastBack) && DateUtil.isToday("" + lastBack)) {
                DebugLog.printChunked("dev---->每日只自动备份一次");
                listener.error("每日只自动备份一次");
                return;
            }
        }
        // The flag is set on the calling thread before the background task starts, so a second
        // call made right away is already refused.
        backupRunning = true;
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Images and keys live under <rootDir>/<cloudDir>, while the finished zip is
                    // written one level up at <rootDir>/<backupFileName>.
                    String studyDataPath = (v4BaseMoodel.getRootDir() + File.separator + v4BaseMoodel.getCloudDirName());
                    File studyDatadirs = new File(studyDataPath + File.separator + v4BaseMoodel.getImageDirName());
                    File keydirs = new File(studyDataPath + File.separator + v4BaseMoodel.getKeyDirName());
                    // Without the image directory there is nothing to back up. The key directory's
                    // existence is not checked here.
                    if (!studyDatadirs.exists()) {
                        listener.error("无学习数据");
                        backupRunning = false;
                        return;
                    }
                    File[] fileList = studyDatadirs.listFiles();
                    // The number of entries in the image directory is the study count. It is
                    // checked here against the automatic minimum and sent to uploadStudyCount
                    // after a successful upload.
                    if (fileList.length > 0) {
                        // Automatic backups need at least 20 images. For example, 19 images cancel
                        // an automatic backup, while a manual backup of the same 19 goes ahead.
                        if (auto && fileList.length < 20) {
                            listener.error("学习数量低于20，不自动备份");
                            ErrorReporter.getInstance().log("学习数量低于20，不自动备份");
                            backupRunning = false;
                            return;
                        }
                        ErrorReporter.getInstance().log("4.0学习数据管理---->开始备份学习数据:" + fileList.length + "条数据");
                        long start = System.currentTimeMillis();
                        // The zip path, the config path and the upload file name all come from the
                        // model, so the archive's name matches the one buildFileUrl later
                        // downloads.
                        String zipPath = v4BaseMoodel.getRootDir() + File.separator + v4BaseMoodel.getBackupFileName();
                        String configPath = studyDataPath + File.separator + v4BaseMoodel.getConfigFileName();
                        DebugLog.printChunked("dev---->开始压缩");
                        // The archive holds the key directory and, when a model version is known,
                        // a JSON config with that version. isSameClientType reads that config
                        // after a sync.
                        List<File> fileToZip = new ArrayList<>(2);
                        fileToZip.add(keydirs);
                        DebugLog.printChunked("dev---->configPath = " + configPath);
                        String modelVersion = AppSettings.getRetailModelVersion();
                        // With no stored model version, no config is written. A device that syncs
                        // this backup will then get false from isSameClientType.
                        if (StringUtil.isNotEmpty(modelVersion)) {
                            StudyConfig v4MoodelVersion = new StudyConfig(modelVersion);
                            String jsonMoodelVersion = GsonUtil.getGson().toJson(v4MoodelVersion);
                            DebugLog.printChunked("dev---->configPath  jsonMoodelVersion = " + jsonMoodelVersion);
                            // 写入 JSON 数据
                            BufferedWriter writer = new BufferedWriter(new FileWriter(configPath));
                            writer.write(jsonMoodelVersion);
                            writer.close();
                            fileToZip.add(new File(configPath));
                        }
                        // The zip is first built from the keys and config, then the image folder
                        // is added, so the three end up in one file.
                        ZipUtil.zipFiles(zipPath, fileToZip);
                        ZipUtil.addFolder(zipPath, studyDatadirs);
                        long finish = System.currentTimeMillis();
                        long end = finish - start;
                        ErrorReporter.getInstance().log("4.0学习数据管理---->压缩完成，耗时:" + end);
                        //上传
                        String saveUrl = buildSavePath(v4BaseMoodel);
                        if (TextUtils.isEmpty(saveUrl)) {
                            listener.error("保存路径不能为空");
                            backupRunning = false;
                            return;
                        }
                        // The upload callback, not this task, clears backupRunning for the upload
                        // path, so the flag stays set for as long as the upload runs.
                        AiSyncHelper.uploadRodsPictures(true, 300, v4BaseMoodel.getBackupFileName(), saveUrl, zipPath, new AiSyncHelper.UploadCallback() {
                            @Override
                            public void onProgress(long currentBytes) {

                            }

                            @Override
                            public void onResult(boolean success, String error) {
                                ErrorReporter.getInstance().log("4.0学习数据管理---->备份学习列表结果：" + success);
                                if (success) {
                                    // 上传成功
                                    StudyCountApi.uploadStudyCount(fileList.length, v4BaseMoodel.getModelType());
                                    String rodsPath = "https://custfile.example" + saveUrl + v4BaseMoodel.getBackupFileName();
                                    AiSyncHelper.purgeCdnCache(rodsPath);
                                    AppSettings.setLastAutoBackUpTime(DateUtil.getCurrentDateTime());
                                    listener.success();
                                } else {
                                    listener.error(error);
                                }
                                // Cleared after both success and failure.
                                backupRunning = false;
                            }
                        });
                    } else {
                        backupRunning = false;
                        listener.error("无学习数据");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    listener.error("操作失败：" + e.toString());
                    backupRunning = false;
                }
            }
        });
    }

    /**
     * Returns the value resolveSyncTarget last stored. It is null until that method has run once.
     */
    static String getTargetUserId() {
        return targetUserId;
    }

    public static String buildSavePath(ModelBase v4BaseMoodel) {
        // Gives "/home/<cloudDir>/<userId>/<deviceId>/" with a trailing separator, so the backup
        // file name can be appended directly, as the purge URL above does.
        StringBuilder saveUrl = new StringBuilder();
        saveUrl.append("/").append("home").append("/");
        saveUrl.append(v4BaseMoodel.getCloudDirName()).append(File.separator);
        saveUrl.append(RamStatic.loginAccount.getUserId()).append(File.separator);
        saveUrl.append(ClickGuard.getDeviceId()).append(File.separator);
        return saveUrl.toString();
    }
}
