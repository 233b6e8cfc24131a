/*
 * Copies the body of an HTTP response into a local file, creating missing parent folders, and
 * reports success as a boolean instead of throwing.
 */
package download;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import app.logging.DebugLog;

/**
 * Fetches a file over HTTP into a local path.
 */
public class FileDownloader {

    /**
     * Returns false when the download fails; a partial file is deleted.
     */
    public static boolean download(String url, String localPath) {
        File file = new File(localPath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Waits at most 10 s to connect and 30 s between reads; past either limit an exception
            // ends the download.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(30000);
            // Any status other than 200 returns false without creating or touching the file.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            File parent = file.getParentFile();
            if (parent != null) {
                parent.mkdirs();
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            DebugLog.printChunked("download failed: " + url + " " + e);
            // This delete runs for any failure, including one before copying begins, so a file
            // already at localPath is removed as well.
            file.delete();
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
