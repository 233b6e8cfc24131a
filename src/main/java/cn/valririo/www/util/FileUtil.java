package cn.valririo.www.util;

import java.io.File;

import cn.valririo.www.app.ManagerApp;

/**
 * Files under the app's storage.
 */
public class FileUtil {

    /** The app's root folder on external storage (its private files when there is none), ending with a separator. */
    public static String getRootPath() {
        File dir = ManagerApp.getInstance().getExternalFilesDir(null);
        if (dir == null) {
            dir = ManagerApp.getInstance().getFilesDir();
        }
        return dir.getAbsolutePath() + File.separator;
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean deleteFile(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }
}
