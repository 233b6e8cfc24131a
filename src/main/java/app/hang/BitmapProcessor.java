package app.hang;

import android.graphics.Bitmap;

/**
 * Loads and converts images for printing; PrinterSetup installs it in AppLogHolder.bitmapProcessor.
 */
public interface BitmapProcessor {
    Bitmap loadBitmap(String imagePath, int maxSize, int minimumMemory);

    Bitmap toGray(Bitmap binary);

    byte[] dither(Bitmap grayBinary, int weight, String bytesToJson);
}
