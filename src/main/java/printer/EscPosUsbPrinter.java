/*
 * Gives the USB ESC/POS receipt printer its display name, read once from a string resource when
 * the class loads. Connection and printing are inherited from UsbEscPrinter.
 */
package printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;

import app.config.AppConfig;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * USB receipt printer that speaks ESC/POS.
 */
public class EscPosUsbPrinter extends UsbEscPrinter {
    public static final String PRINTER_NAME = AppConfig.context.getString(R.string.printer_name_usb_receipt);

    public EscPosUsbPrinter(Context context, UsbDevice device) {
        super(context, device);
    }

    @Override
    public String getPrinterName() {
        return PRINTER_NAME;
    }
}
