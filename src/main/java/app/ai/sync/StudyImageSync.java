package app.ai.sync;

import app.ai.recognition.RecognizerHolder;
import app.ai.recognition.V4BaseRecognizer;
import app.executor.TaskExecutor;
import app.hang.ErrorReporter;

/**
 * The products' study pictures changed on the server (sync entity SyncAiStudyProductImage).
 */
public class StudyImageSync {

    /**
     * In an image recognition mode with a V4 recognizer loaded, the recognizer takes its study
     * library in again (adding, not overwriting) on a worker thread.
     */
    public static void sync() {
        V4BaseRecognizer recognizer = RecognizerHolder.INSTANCE.getV4BaseRecognizer();
        if (recognizer == null || !AiSyncHelper.isImageRecognitionMode()) {
            return;
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                int ret = recognizer.syncData(false, true);
                ErrorReporter.getInstance().log("学习图片同步：" + ret + "，" + recognizer.getErrorMessage(ret));
            }
        });
    }
}
