package app.hang;

import android.content.Intent;
import android.graphics.Point;

import printer.PrinterDevice;

/**
 * Events and services the printer code calls back into the app through; PrinterSetup installs it in
 * AppLogHolder.eventCallback. format renders bytes for the logs.
 */
public interface ByteFormatter {
    void postSettingEvent(int type, long uid, int value);

    Point getImageSize();

    void postInitEvent();

    boolean onPrinterStatus(PrinterDevice printer, int status, String reason);

    void showPrintToast(int code, int exception);

    void postCashDrawerEvent();

    boolean isCashBoxDevice();

    void post(Object event);

    void sendBroadcast(Intent intent);

    void execute(Runnable r);

    void showToast(String toastText);

    /** Hex bytes separated by spaces, e.g. "1B 40". */
    static String format(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }
}
