package app.hang;

import android.hardware.usb.UsbDevice;

import java.util.ArrayList;
import java.util.List;

import cn.valririo.www.hardware.printer.oject.PrintConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;

/**
 * Stores print jobs, print configs and cloud printers in the app's tables; PrinterSetup installs it
 * in AppLogHolder.printerStorage.
 */
public interface PrinterStorage {
    void saveJob(SdkPrinterJob printJob);

    void deleteJob(SdkPrinterJob printJob);

    List<SdkPrinterJob> queryJobs(String orderTicketUid, String[] printType);

    void clearJobs();

    void savePrintConfig(PrintConfig printConfig);

    void saveCloudPrinter(SdkCloudPrinter sdkCloudPrinter);

    String getUsbDeviceKey(UsbDevice device);

    ArrayList<SdkCloudPrinter> queryCloudPrinters(String vSnCode, String[] cloudType);

    List<String> getBuiltInSerialPorts();
}
