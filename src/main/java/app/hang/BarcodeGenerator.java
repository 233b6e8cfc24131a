package app.hang;

import android.graphics.Bitmap;
import android.text.TextPaint;

/**
 * Draws barcodes and QR codes for the printers; PrinterSetup installs it in
 * AppLogHolder.barcodeGenerator.
 */
public interface BarcodeGenerator {
    Bitmap createDefaultBarcode(String s);

    Bitmap createBarcodeWithText(String s, int width, int height, boolean showDigital, TextPaint textPaint);

    Bitmap createBarcode(String s, int width, int height, boolean b);

    boolean isBarcodePrintable(String s);

    Bitmap createQuickQrCode(String content, int width);

    Bitmap createQrCode(String content, int qrSize);

    int getQrWidth();

    int getQrHeight();
}
