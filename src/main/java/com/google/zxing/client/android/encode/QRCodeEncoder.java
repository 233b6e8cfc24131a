/*
 * Renders text as a square barcode bitmap. encodeAsBitmap passes the contents, the format and a
 * hint map built from the constructor's fields to ZXing's MultiFormatWriter. It then turns the
 * returned BitMatrix into opaque black and white ARGB pixels. The fields are fixed at
 * construction, so every call encodes the same input.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

/**
 * Draws a code as a black on white bitmap of dimension x dimension pixels.
 */
public class QRCodeEncoder {
    private final String contents;
    private final int dimension;
    private final BarcodeFormat format;
    private final ErrorCorrectionLevel errorCorrection;
    private final int margin;

    /**
     * @param errorCorrection null for the writer's default
     * @param margin          quiet zone in modules
     */
    public QRCodeEncoder(String contents, int dimension, BarcodeFormat format, ErrorCorrectionLevel errorCorrection, int margin) {
        this.contents = contents;
        this.dimension = dimension;
        this.format = format;
        this.errorCorrection = errorCorrection;
        this.margin = margin;
    }

    /** Encodes the contents; null when there are none. */
    public Bitmap encodeAsBitmap() throws WriterException {
        if (contents == null || contents.isEmpty()) {
            return null;
        }
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // MARGIN is always set, so a margin of 0 gives a bitmap with no quiet zone around the
        // code.
        hints.put(EncodeHintType.MARGIN, margin);
        // Without a level the hint is left out, and the writer picks its own default.
        if (errorCorrection != null) {
            hints.put(EncodeHintType.ERROR_CORRECTION, errorCorrection);
        }
        BitMatrix matrix = new MultiFormatWriter().encode(contents, format, dimension, dimension, hints);
        // The pixel array is sized from the matrix rather than from dimension, so it always
        // matches what the writer returned.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so pixel (x, y) lands at y * width + x; set
                // modules become opaque black and the rest opaque white.
                pixels[offset + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
