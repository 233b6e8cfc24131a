/*
 * Estimates the largest bitmap edge the device can take: the screen diagonal in pixels, lowered to
 * the smaller Canvas maximum bitmap dimension and to TextureSizeUtils' texture limit whenever
 * those report a positive value.
 */
package app.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;

/**
 * Utility class to calculate maximum possible bitmap size for the current device.
 */
public class BitmapLoadUtils {
    public static int getMaxBitmapSize(@NonNull Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        Point size = new Point();
        // Without a WindowManager the size stays 0×0, so the result is 0.
        if (wm != null) {
            wm.getDefaultDisplay().getSize(size);
        }
        // Example: 1080×1920 gives sqrt(4852800) ≈ 2202.9, cast down to 2202.
        int width = size.x;
        int height = size.y;

        // Screen diagonal as default
        int maxBitmapSize = (int) Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));

        Canvas canvas = new Canvas();
        int maxCanvasSize = Math.min(canvas.getMaximumBitmapWidth(), canvas.getMaximumBitmapHeight());
        if (maxCanvasSize > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, maxCanvasSize);
        }
        int maxTextureSize = TextureSizeUtils.getMaxTextureSize();
        if (maxTextureSize > 0) {
            maxBitmapSize = Math.min(maxBitmapSize, maxTextureSize);
        }
        Log.d("BitmapLoadUtils", "maxBitmapSize: " + maxBitmapSize);
        return maxBitmapSize;
    }
}
