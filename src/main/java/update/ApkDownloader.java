/*
 * Fetches the update package on its own thread and posts progress, success or failure to the main
 * thread through a handler, so listener calls always run there. install then hands the saved file
 * to the system installer. The file, the cancel flag and the listener are shared by download,
 * cancel and install, so install finds only the file of the most recent download.
 */
package update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.logging.DebugLog;
import cn.valririo.www.util.ClickGuard;

/**
 * Downloads a new version of the app into the download folder, reporting progress on the main
 * thread, and hands the downloaded package to the system installer.
 */
public class ApkDownloader {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownloadListener listener;
    /**
     * Volatile so that a cancel on the main thread is seen by the download thread at its next
     * read.
     */
    private volatile boolean cancelled;
    private File apkFile;

    public interface DownloadListener {
        void onProgress(int currentLength, int total);

        void success();

        void fail();
    }

    public ApkDownloader(Context context) {
        this.context = context;
    }

    public void setDownloadListener(DownloadListener listener) {
        this.listener = listener;
    }

    /** Title and description only name the download in the log. */
    public void download(final String url, String version, String title, String description) {
        DebugLog.printChunked("download " + title + " (" + description + ") from " + url);
        // Version "2.1" is saved as "2.1.apk" in the download folder; install later reads this
        // same field.
        apkFile = new File(ClickGuard.getDownloadDir(), version + ".apk");
        cancelled = false;
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                // This is -1 when the server sends no length; progress is then never reported,
                // though the download goes on.
                final int total = connection.getContentLength();
                int current = 0;
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apkFile)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (!cancelled && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        current += n;
                        // A final copy for the posted lambda, since current keeps changing.
                        final int done = current;
                        handler.post(() -> {
                            if (listener != null && total > 0) {
                                listener.onProgress(done, total);
                            }
                        });
                    }
                }
                // After a cancel neither success nor fail is posted.
                if (!cancelled) {
                    handler.post(() -> {
                        if (listener != null) {
                            listener.success();
                        }
                    });
                }
            } catch (IOException e) {
                DebugLog.printChunked("download failed: " + e);
                // A partial package must not be installed.
                apkFile.delete();
                handler.post(() -> {
                    if (listener != null) {
                        listener.fail();
                    }
                });
            }
        }, "apk-download").start();
    }

    public void cancel() {
        cancelled = true;
    }

    /** Opens the system install prompt for the downloaded package. */
    public void install() {
        // Nothing happens before a download has set the file, or when the file is missing.
        if (apkFile == null || !apkFile.exists()) {
            return;
        }
        // The system installer asks the user; it reads the package through the app's file provider.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".update", apkFile);
        context.startActivity(new Intent(Intent.ACTION_INSTALL_PACKAGE, uri).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
