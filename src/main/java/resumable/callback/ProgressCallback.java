package resumable.callback;

/**
 * Bytes sent so far of the whole file.
 */
public interface ProgressCallback {
    void onProgress(long complete, long total);
}
