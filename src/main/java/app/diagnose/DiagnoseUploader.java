/*
 * Collects files the server asked for to diagnose this device and sends them later.
 * uploadDatabase, uploadSharedPreferences, uploadLogs and uploadFile each read a file fully into
 * memory at once, storing its name and bytes in two lists. finish hands the collected batch to a
 * new thread that posts each file in its own request. Both lists are static state guarded by the
 * class lock, so a batch is fixed when finish runs, and reads after that start a new batch.
 */
package app.diagnose;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import api.ApiConfig;
import app.config.RamStatic;
import app.hang.ErrorReporter;
import app.logupload.LogSupport;
import cn.valririo.www.util.ClickGuard;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Sends the server what it asked for to diagnose this device: the database, the settings file,
 * the log files or one given file. The files are read when asked for (a file may be deleted right
 * after) and sent when finish is called, one request each, off the calling thread.
 */
public final class DiagnoseUploader {
    /**
     * names and contents are parallel lists: entry i of each belongs to the same file.
     */
    private static final List<String> names = new ArrayList<>();
    private static final List<byte[]> contents = new ArrayList<>();

    private DiagnoseUploader() {
    }

    public static void uploadDatabase() {
        uploadFile(LogSupport.getDatabasePath());
    }

    public static void uploadSharedPreferences() {
        uploadFile(LogSupport.getPrefsPath());
    }

    public static void uploadLogs() {
        // listFiles returns null when the path is not a directory or cannot be listed, and that
        // case is skipped; subdirectories are dropped later by isFile.
        File[] files = new File(LogSupport.getLogDir()).listFiles();
        if (files != null) {
            for (File file : files) {
                uploadFile(file.getPath());
            }
        }
    }

    public static synchronized void uploadFile(String path) {
        File file = new File(path);
        try {
            // A missing path or a directory adds nothing. The bytes are added before the name, so
            // a read that throws leaves both lists unchanged and still in step.
            if (file.isFile()) {
                contents.add(Files.readAllBytes(file.toPath()));
                names.add(file.getName());
            }
        } catch (IOException e) {
            ErrorReporter.getInstance().logError("诊断文件读取失败：", path, e);
        }
    }

    public static synchronized void finish() {
        // Copying and then clearing under the lock lets the thread send this batch while new
        // uploadFile calls refill the lists.
        final List<String> sendNames = new ArrayList<>(names);
        final List<byte[]> sendContents = new ArrayList<>(contents);
        names.clear();
        contents.clear();
        if (sendNames.isEmpty()) {
            return;
        }
        new Thread(() -> {
            String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/diagnose/upload");
            for (int i = 0; i < sendNames.size(); i++) {
                // When no account is loaded, the account header is sent empty.
                Request request = new Request.Builder().url(url)
                        .header("account", RamStatic.valririoAccount == null ? "" : RamStatic.valririoAccount.getAccount())
                        .header("deviceUid", ClickGuard.getDeviceUid())
                        .header("fileName", sendNames.get(i))
                        .post(RequestBody.create(MediaType.parse("application/octet-stream"), sendContents.get(i)))
                        .build();
                // try-with-resources closes each response. An IOException is logged and the loop
                // moves on, so one failed file does not stop the rest.
                try (Response response = LogSupport.createHttpClient().newCall(request).execute()) {
                    ErrorReporter.getInstance().logInfo("诊断文件上传：", sendNames.get(i), response.code());
                } catch (IOException e) {
                    ErrorReporter.getInstance().logError("诊断文件上传失败：", sendNames.get(i), e);
                }
            }
        }).start();
    }
}
