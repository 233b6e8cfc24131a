/*
 * Turns text into barcode bitmaps with ZXing. createBarcode encodes CODE_128, or EAN_13 when
 * EanValidator accepts the text, then crops the matrix to its outermost bars using the two
 * column-finding helpers. createCode128Barcode sizes its bitmap to a whole multiple of the code's
 * module count and can add the text in a 20-pixel strip below. Both methods first strip a
 * "_WAIMAI_" marker and may widen the requested width, and both return null on encoding errors
 * instead of throwing.
 */
package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

import barcode.EanValidator;

import app.logging.DebugLog;

/**
 * 条形码 绘制
 */
public class QuickEANEncoder {

    /**
     * 绘制条形码，支持ean13
     *
     * @param text 内容
     * @param width 条形码宽度
     * @param height 条形码高度
     */
    public static Bitmap createBarcode(String text, int width, int height) {
        // The marker is removed so it never enters the barcode, and the text is encoded here only
        // to count its modules; a failure returns null. With width 500 and 180 modules the
        // remainder is 140, above 100, so width becomes 500 + 140 - 30 = 610. With width 300 and
        // 200 modules the remainder is 100, and width stays the same.
        if (text.contains("_WAIMAI_")) {
            text = text.replace("_WAIMAI_", "");
            Code128Writer code128Writer = new Code128Writer();
            boolean[] code;
            try {
                code = code128Writer.encode(text);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
            // When width is below the module count, samp equals code.length and the remainder is
            // 0.
            int samp = Math.max(width, code.length);
            int remainder = samp % code.length;
            if (remainder > 100) {
                width = width + remainder - 30;
            }
            DebugLog.printJoined("WAIMAI 000 CODE", "text=" + text + " width=" + width + "  code.length=" + code.length + "  remain=" + remainder + "  ");
        }

        BarcodeFormat format = BarcodeFormat.CODE_128;
        Bitmap bitmap = null;
        // 编码宽度至少为95，边缘查找按编码结果的实际宽度
        int encodeWidth = Math.max(95, width);

        // MARGIN 0 stops the writer adding a quiet zone. ZXing's one-dimensional writers still
        // scale bars by a whole factor and center them, which can leave white columns at each
        // side, and the crop below removes them.
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            if (EanValidator.isEan13(text)) {
                format = BarcodeFormat.EAN_13;
            }
            BitMatrix bitMatrix = new MultiFormatWriter().encode(text, format, encodeWidth, height, hints);
            // Edges are searched across the full width of the encoded matrix.
            int LEFT = findLeftBarColumn(bitMatrix, bitMatrix.getWidth(), height);
            int RIGHT = findRightBarColumn(bitMatrix, bitMatrix.getWidth(), height);
            // Crops to the outermost bars. If no bar is found, the full matrix width is kept.
            int MYWIDTH = RIGHT - LEFT + 1;
            // Copies the matrix row by row, starting at column LEFT. For example, LEFT 10 and
            // RIGHT 289 give a bitmap 280 pixels wide.
            int[] pixels = new int[MYWIDTH * height];
            for (int y = 0; y < height; y++) {
                int offset = y * MYWIDTH;
                for (int x = 0; x < MYWIDTH; x++) {
                    pixels[offset + x] = bitMatrix.get(x + LEFT, y) ? 0 : 0xFFFFFF;
                }
            }

            bitmap = Bitmap.createBitmap(MYWIDTH, height,
                    Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, MYWIDTH, 0, 0, MYWIDTH, height);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return bitmap;
    }

    /**
     * 绘制 CODE_128 条形码
     *
     * @param text 内容
     * @param width 条形码宽度
     * @param height 条形码高度
     * @param withNum 是否带有文字
     * @param textPaint 字体画笔
     */
    public static Bitmap createCode128Barcode(String text, int width, int height, boolean withNum, TextPaint textPaint) {
        // Null or empty text returns null before any encoding.
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        try {
        // Same marker removal and widening as in createBarcode, except that encoding errors here
        // reach the outer catch and return null.
        if (text.contains("_WAIMAI_")) {
            text = text.replace("_WAIMAI_", "");
            Code128Writer code128Writer = new Code128Writer();
            boolean[] code = code128Writer.encode(text);
            int samp = Math.max(width, code.length);
            int remainder = samp % code.length;
            if (remainder > 100) {
                width = width + remainder - 30;
            }
            DebugLog.printJoined("WAIMAI 111 CODE", "text=" + text + " width=" + width + "  code.length=" + code.length + "  remain=" + remainder + "  ");
        }

        // The stripped text is encoded again to get its module count. MYWIDTH is samp rounded down
        // to a multiple of that count, so every module gets the same whole number of pixels and
        // the matrix needs no padding. For example, width 300 with 134 modules gives 300 - 32 =
        // 268, which is two pixels per module.
        Code128Writer code128Writer = new Code128Writer();
        boolean[] code = code128Writer.encode(text);
        int samp = Math.max(width, code.length);
        int MYWIDTH = samp - (samp % code.length);
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.MARGIN, 0);
            BitMatrix bitMatrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, MYWIDTH, height, hints);
            int[] pixels = new int[MYWIDTH * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < MYWIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        // Bars become opaque black and spaces opaque white.
                        pixels[y * MYWIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * MYWIDTH + x] = 0xffffffff;
                    }
                }
            }
            bitmap = Bitmap.createBitmap(MYWIDTH, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, MYWIDTH, 0, 0, MYWIDTH, height);


            // With withNum the result is 20 pixels taller. The barcode is copied unscaled into the
            // top, and the text baseline sits on the bottom edge.
            if (withNum) {
                int txheight = height + 20;
                Bitmap bitmapresult = Bitmap.createBitmap(MYWIDTH, txheight, Bitmap.Config.RGB_565);
                Canvas canvas = new Canvas(bitmapresult);
                canvas.drawColor(0xffffffff);

                //draw the barcode
                Rect desRect = new Rect(0, 0, MYWIDTH, height);
                Rect srcRect = new Rect(0, 0, MYWIDTH, height);
                canvas.drawBitmap(bitmap, srcRect, desRect, null);


                canvas.save();
                canvas.restore();

                float textLength = textPaint.measureText(text);
                DebugLog.printChunked("jcs---->textLength = " + textLength + "   getWidth=" + bitmap.getWidth());
                // Centers the text when it is narrower than the barcode and otherwise starts it at
                // 0. For example, a 268-pixel barcode with text 100 pixels wide gives start 84.
                int start = bitmap.getWidth() > textLength ? (int) ((bitmap.getWidth() - textLength) / 2) : 0;
                DebugLog.printChunked("jcs---->start = " + start);
                canvas.drawText(text, start, txheight, textPaint);
                DebugLog.printChunked("jcs---->text = " + text);
                return bitmapresult;
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 是否全部为可打印的ASCII字符
     */
    public static boolean isPrintableAscii(String contents) {
        // Accepts only characters from ' ' through '~', and an empty string returns true.
        for (int i = 0; i < contents.length(); i++) {
            char currentChar = contents.charAt(i);
            if (!(currentChar >= ' ' && currentChar <= '~')) {
                return false;
            }
        }
        return true;
    }

    /**
     * 以默认尺寸 300x80 绘制条形码
     */
    public static Bitmap createDefaultBarcode(String text) {
        return createBarcode(text, 300, 80);
    }

    /**
     * 查找最左侧黑色像素所在列，找不到时返回0
     */
    private static int findLeftBarColumn(BitMatrix bitMatrix, int width, int height) {
        // Scans columns from left to right, each from top to bottom, and returns the first column
        // that holds a set bit. The fallback of 0 pairs with findRightBarColumn's width - 1, so a
        // matrix with no bars keeps its full width.
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                if (bitMatrix.get(i, j)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * 查找最右侧黑色像素所在列，找不到时返回 width - 1
     */
    private static int findRightBarColumn(BitMatrix bitMatrix, int width, int height) {
        // Mirrors findLeftBarColumn, scanning from the last column down to 0.
        for (int i = width - 1; i >= 0; i--) {
            for (int j = 0; j < height; j++) {
                if (bitMatrix.get(i, j)) {
                    return i;
                }
            }
        }
        return width - 1;
    }


}
