package com.google.zxing.client.android.encode;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;

import app.operatelog.AppSettings;

/**
 * 二维码 绘制
 */

public class QuickQRcodeEncoder {
    /**
     * Only WriterException is caught and turned into null. Other exceptions propagate.
     */
    public static Bitmap createQrCode(String text, int size) {
        try {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(text, size, BarcodeFormat.QR_CODE, null, 0);
            return qrCodeEncoder.encodeAsBitmap();

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 按小票模板宽度返回宽度，58mm 时较小
     */
    public static int getQrWidth() {
        // Matches "58mm" ignoring case. Any other template gets the larger size, the same rule as
        // getQrHeight().
        if (AppSettings.getTicketTempInfo().equalsIgnoreCase("58mm")) {
            return 230;
        }
        return 300;
    }

    /**
     * 按小票模板宽度返回高度，58mm 时较小
     */
    public static int getQrHeight() {
        if (AppSettings.getTicketTempInfo().equalsIgnoreCase("58mm")) {
            return 464;
        }
        return 640;
    }
}
