package app.hang;

import android.graphics.Bitmap;

import app.config.AppConfig;

/**
 * Image files of the printer code; PrinterSetup installs it in AppLogHolder.imageFiles.
 */
public interface ImageFileHandler {
    void save(Bitmap bitmap, String filePath);

    boolean exists(String path);

    /** Keeps a copy of a printed image under the image path while print logging is on. */
    default void saveDebugBitmap(Bitmap bitmap, String name) {
        if (AppConfig.printLogEnabled && bitmap != null && AppConfig.imagePath != null) {
            save(bitmap, AppConfig.imagePath + name);
        }
    }

    default boolean checkImagePath(String path) {
        return exists(path);
    }
}
