package cn.valririo.www.util;

import app.config.PrinterSetup;

/**
 * Applies the loaded settings to the print hub.
 */
public class PrintSettingUtil {

    /** apply: copy the loaded configuration into the printer globals now. */
    public static void init(boolean apply) {
        if (apply) {
            PrinterSetup.initPrinterGlobals();
        }
    }
}
