/*
 * Handles the upload-credentials response for uploadRodsPictures. It parses the signed upload URL,
 * GMT date and authorization, and starts a resumable upload with the given thread count. Progress
 * goes to the caller's UploadCallback as a percentage, and the final result goes through
 * ResumeUploadListener. A failure before the upload starts is reported through
 * AiSyncHelper.notifyCallback with false.
 */
package app.ai.sync;

import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.vo.FileAuthSuccessResponse;

import java.io.File;

import app.hang.ErrorReporter;
import app.logging.DebugLog;

import resumable.ResumableUpload;
import resumable.callback.ProgressCallback;
import login.ApiCallback;
import json.JsonUtils;

class CalcPicUploadListener implements ApiCallback {
    final int uploadThreads;
    final AiSyncHelper.UploadCallback callback;
    final File file;
    final String fileName;
    final boolean deleteAfterUpload;
    final String filePath;

    /**
     * A failed credentials request never starts an upload. The local file is kept.
     */
    @Override
    public void error(ApiRespondData data) {
        ErrorReporter.getInstance().report("calculateRodsPicturesUpload " + data.getVolleyErrorMessage());
        AiSyncHelper.notifyCallback(callback, false, data.getVolleyErrorMessage());

    }

    @Override
    public void success(ApiRespondData data) {
        FileAuthSuccessResponse fileAuthSuccessResponse = JsonUtils.parseObject(data.getRaw(), FileAuthSuccessResponse.class);
        if (fileAuthSuccessResponse != null) {
            FileAuthSuccessResponse.Result result = fileAuthSuccessResponse.getResult();
            if (result != null) {
                DebugLog.printJoined("dev---->", "result.getUploadUrl() == " + result.getUploadUrl()
                        + " getGmtDate = " + result.getGmtDate()
                        + "  getAuthorization = " + result.getAuthorization());

                // 断点续传
                ResumableUpload resumeUpload = new ResumableUpload(result.getUploadUrl(), result.getGmtDate(), result.getAuthorization());

                resumeUpload.setThreadCount(uploadThreads);
                resumeUpload.setProgressCallback(new ProgressCallback() {
                    @Override
                    public void onProgress(long complete, long total) {
                        // The zero check avoids dividing by zero. Example: complete 512 of total
                        // 2048 reports 25.
                        if (total != 0) { //为0的时候会崩溃
                            if (callback != null) {
                                callback.onProgress(complete * 100 / total);
                            }

                            DebugLog.printChunked("dev---->" + "resumeUpload.." + complete * 100 / total + "%");
                            DebugLog.printChunked("dev---->" + "resumeUpload.." + complete + "::" + total);
                        }
                    }
                });
                // ResumeUploadListener reads callback, fileName, deleteAfterUpload and filePath
                // from this object when the upload ends.
                resumeUpload.upload(file, null, new ResumeUploadListener(this));
                // 断点续传结束

            } else {
                ErrorReporter.getInstance().report("calculateRodsPicturesUpload " + data.getVolleyErrorMessage());

                AiSyncHelper.notifyCallback(callback, false, data.getVolleyErrorMessage());
            }
        } else {
            ErrorReporter.getInstance().report("calculateRodsPicturesUpload " + data.getVolleyErrorMessage());
            AiSyncHelper.notifyCallback(callback, false, data.getVolleyErrorMessage());

        }
    }

    /**
     * filePath holds the local path that ResumeUploadListener deletes after a successful upload
     * when deleteAfterUpload is set.
     */
    CalcPicUploadListener(int uploadThreads, AiSyncHelper.UploadCallback callback, File file, String fileName, boolean deleteAfterUpload, String filePath) {
        this.uploadThreads = uploadThreads;
        this.callback = callback;
        this.file = file;
        this.fileName = fileName;
        this.deleteAfterUpload = deleteAfterUpload;
        this.filePath = filePath;
    }
}
