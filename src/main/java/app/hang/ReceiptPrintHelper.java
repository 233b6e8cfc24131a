package app.hang;

import app.config.AppConfig;
import printer.PrinterDevice;

/**
 * Gets the printers ready before a receipt that arrived by sync is printed: each registered
 * printer is connected (again).
 */
public final class ReceiptPrintHelper {
    private ReceiptPrintHelper() {
    }

    public static void prepare() {
        for (PrinterDevice device : AppConfig.printHolder.getPrinters()) {
            AppConfig.printHolder.connectPrinter(device);
        }
    }
}
