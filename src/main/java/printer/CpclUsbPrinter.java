/*
 * Turns the label base's command hooks into CPCL. startLabel opens a page sized in dots, and
 * endLabel prints it. Barcode, QR and text calls emit CPCL lines through the inherited
 * writeCommand, while the connection comes from TscUsbPrinter.
 */
package printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.io.OutputStream;

import app.config.AppConfig;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * USB label printer that speaks CPCL instead of TSC.
 */
public class CpclUsbPrinter extends TscUsbPrinter {
    public static final String PRINTER_NAME = AppConfig.context.getString(R.string.printer_name_usb_cpcl_label);

    public CpclUsbPrinter(Context context, UsbDevice device) {
        super(context, device);
    }

    @Override
    public String printerName() {
        return PRINTER_NAME;
    }

    @Override
    protected void startLabel(OutputStream out, int widthMm, int heightMm) throws IOException {
        // CPCL wants dots, not mm. A 30 mm label gives 30 * 8 = 240 dots high, and the trailing 1
        // is the quantity.
        writeCommand(out, "! 0 200 200 " + heightMm * DOTS_PER_MM + " 1");
        // For example, 60 mm gives 480 dots across.
        writeCommand(out, "PAGE-WIDTH " + widthMm * DOTS_PER_MM);
    }

    @Override
    protected void endLabel(OutputStream out) throws IOException {
        // FORM comes before PRINT so the printer feeds to the next label's top once the page is
        // printed.
        writeCommand(out, "FORM");
        writeCommand(out, "PRINT");
    }

    @Override
    protected void writeBarcode(OutputStream out, String code, int x, int y, int height) throws IOException {
        writeCommand(out, "BARCODE 128 1 1 " + height + " " + x + " " + y + " " + code);
    }

    @Override
    protected void writeQrCode(OutputStream out, String code, int x, int y) throws IOException {
        // The data follows on its own MA line, and ENDQR closes the block.
        writeCommand(out, "BARCODE QR " + x + " " + y + " M 2 U 5");
        writeCommand(out, "MA," + code);
        writeCommand(out, "ENDQR");
    }

    @Override
    protected void appendTextWithStyle(OutputStream out, int x, int y, int degree, String text, int xMulti, int yMulti) throws IOException {
        // Magnification stays set until changed, so it is reset after each line to keep later text
        // at normal size.
        writeCommand(out, "SETMAG " + xMulti + " " + yMulti);
        writeCommand(out, "TEXT 24 0 " + x + " " + y + " " + text);
        writeCommand(out, "SETMAG 0 0");
    }
}
