package image;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns an image into the black and white a thermal printer prints: each pixel becomes black when
 * its luminance is below the middle, white otherwise (transparent counts as white).
 */
public class GrayConverter {
    public static Bitmap convert(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = luminance(pixels[i]) < 128 ? Color.BLACK : Color.WHITE;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /** 0 (black) to 255 (white); transparent pixels are white. */
    static int luminance(int color) {
        if (Color.alpha(color) < 128) {
            return 255;
        }
        return (Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114) / 1000;
    }
}
