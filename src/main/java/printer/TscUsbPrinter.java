/*
 * Drives a TSC label printer over USB. connect() first runs the base class's connect. If that
 * leaves it unconnected, it opens the device, claims its first interface and finds the bulk OUT
 * endpoint through the UsbEscPrinter helpers. newOutputStream() then wraps that connection and
 * endpoint in a BulkOutputStream, so label commands can only go out after a successful connect.
 */
package printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbManager;

import java.io.OutputStream;

import app.config.AppConfig;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * USB label printer that speaks TSC: the label commands go out as bulk transfers.
 */
public class TscUsbPrinter extends BluetoothPrinterBase {
    /**
     * Resolved once when the class loads, so AppConfig.context must already be set by then.
     */
    public static final String PRINTER_NAME = AppConfig.context.getString(R.string.printer_name_usb_tsc_label);

    protected final UsbManager usbManager;
    protected final UsbDevice device;
    private UsbDeviceConnection connection;
    private UsbEndpoint endpoint;

    public TscUsbPrinter(Context context, UsbDevice device) {
        this.connectionType = 1;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.device = device;
        this.paperWidth = PrinterConfig.getPrintScale();
    }

    @Override
    public boolean connect() {
        super.connect();
        if (!connected) {
            connection = UsbEscPrinter.open(usbManager, device);
            endpoint = device == null ? null : UsbEscPrinter.findBulkOut(device);
            connected = connection != null && endpoint != null;
            // A claimed connection without a bulk OUT endpoint is closed and dropped, so a failed
            // connect holds no interface.
            if (!connected && connection != null) {
                connection.close();
                connection = null;
            }
        }
        // State 1 after a successful connect, 4 otherwise.
        setPrinterState(connected ? 1 : 4);
        return connected;
    }

    @Override
    protected OutputStream newOutputStream() {
        return connected ? new UsbEscPrinter.BulkOutputStream(connection, endpoint) : null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    public String printerName() {
        return PRINTER_NAME;
    }

    @Override
    public boolean equals(Object o) {
        // Printers are equal only when they have the same concrete class and equal non-null
        // devices; hashCode agrees with this by hashing the device.
        return o != null && o.getClass() == getClass() && device != null && device.equals(((TscUsbPrinter) o).device);
    }

    @Override
    public int hashCode() {
        return device == null ? 0 : device.hashCode();
    }
}
