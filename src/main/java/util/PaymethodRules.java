package util;

import android.graphics.Bitmap;

/**
 * Image sizing for the printers.
 */
public class PaymethodRules {

    /** The bitmap scaled to width, keeping its proportions. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, boolean filter) {
        int height = Math.max(1, Math.round(bitmap.getHeight() * (width / (float) bitmap.getWidth())));
        return Bitmap.createScaledBitmap(bitmap, width, height, filter);
    }
}
