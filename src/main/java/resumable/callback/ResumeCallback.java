package resumable.callback;

/**
 * Called once when the upload ends; msg is the server's reply or the error.
 */
public interface ResumeCallback {
    void onResult(boolean success, String msg);
}
