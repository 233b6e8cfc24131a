/*
 * The path fields first point under the shared storage root, computed when the class loads. init
 * re-points all of them together at the root it chooses, so read them after init to get the final
 * folders. Several fields are aliases that always hold the same path. readText loads a whole file
 * as UTF-8 text.
 */
package app.operatelog;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * The app's folders on shared storage. Every path ends with "/"; init creates the folders.
 */
public class FileStorage {

    /**
     * Computed once at class load from the external storage directory; init may replace it.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/valririo/";
    public static String dirPath = rootPath;
    public static String rootDir = rootPath;
    public static String storageDir = rootPath;
    public static String dataDir = rootPath + "data/";
    public static String dataPath = dataDir;
    public static String audioDir = rootPath + "audio/";
    public static String zipDir = rootPath + "zip/";
    public static String imagePath = rootPath + "image/";
    public static String printerImageDir = rootPath + "printerImage/";

    /**
     * Uses the shared storage root while it can be written, else the app's own external files
     * folder, and creates every folder.
     */
    public static void init(Context context) {
        String root = rootPath;
        // The app's own folder is used only when the shared root is neither a writable directory
        // nor can be created. A root that mkdirs just created is used without checking that it is
        // writable.
        if (!isDirReady(root) && !new File(root).mkdirs()) {
            File own = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when external storage is not available; the
            // internal files folder is the last choice.
            if (own == null) {
                own = context.getFilesDir();
            }
            root = own.getAbsolutePath() + "/";
        }
        // The chained assignment keeps the four root aliases identical, and the same holds for
        // dataDir and dataPath.
        rootPath = dirPath = rootDir = storageDir = root;
        dataDir = dataPath = root + "data/";
        audioDir = root + "audio/";
        zipDir = root + "zip/";
        imagePath = root + "image/";
        printerImageDir = root + "printerImage/";
        // mkdirs results are ignored. It returns false for a folder that already exists, and that
        // case is harmless here.
        for (String dir : new String[]{rootPath, dataDir, audioDir, zipDir, imagePath, printerImageDir}) {
            new File(dir).mkdirs();
        }
    }

    public static boolean isDirReady(String path) {
        File dir = new File(path);
        return dir.isDirectory() && dir.canWrite();
    }

    public static boolean isDirAvailable(String path) {
        return isDirReady(path);
    }

    /**
     * The root folder, or null when it can't be used.
     */
    public static String getBaseDir() {
        // Checked on each call, so a root that stops being writable gives null.
        return isDirReady(rootPath) ? rootPath : null;
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * The file's text, or null when it can't be read.
     */
    public static String readText(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length the file has when it is opened. The loop is
            // needed because read may return fewer bytes than asked. For example, a 10-byte file
            // may arrive as 4, 4 and 2 bytes. The loop stops at end of stream, so a file that
            // shrinks yields only the bytes actually read.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Decodes only the bytes read, not the whole buffer.
            return new String(data, 0, read, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static String loadTicket(String path) {
        return readText(path);
    }
}
