package app.ai.sync;

import cn.valririo.www.util.FileUtil;

import app.hang.ErrorReporter;
import app.logging.DebugLog;

import resumable.callback.ResumeCallback;

/**
 * Final step of uploadRodsPictures: it reports the result, then deletes the local file if
 * requested.
 */
class ResumeUploadListener implements ResumeCallback {
    final CalcPicUploadListener owner;

    @Override
    public void onResult(boolean success, String msg) {
        DebugLog.printChunked("dev---->" + "resumeUpload.." + success + ":" + msg);

        if (!success) {
            ErrorReporter.getInstance().report(owner.fileName + ",上传失败：" + msg);
        } else {
            ErrorReporter.getInstance().report(owner.fileName + ",上传成功：");
        }
        if (owner.callback != null) {
            owner.callback.onResult(success, msg);
        }
        // The file is deleted only after a success, so a failed upload can
        // resume from the same local file.
        if (success && owner.deleteAfterUpload) {
            FileUtil.deleteFile(owner.filePath);
        }
    }

    ResumeUploadListener(CalcPicUploadListener owner) {
        this.owner = owner;
    }
}
