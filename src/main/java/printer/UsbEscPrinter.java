/*
 * Sends ESC/POS jobs to a USB printer. initPrinter() opens the device with open(), which claims
 * interface 0, picks the bulk OUT endpoint with findBulkOut() and keeps a BulkOutputStream over
 * both. Each stream write copies its slice and hands it to bulkWrite(), which splits it into
 * packets of the endpoint's maximum size. isConnected() reports whether that stream exists.
 * closeStream() closes the stream, which closes the connection, then clears both fields so the
 * next initPrinter() reopens the device. TscUsbPrinter also uses the static helpers.
 */
package printer;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

import app.hang.AppLogHolder;

/**
 * ESC/POS printer on a USB printer interface: the job's bytes go out as bulk transfers on the
 * interface's bulk OUT endpoint. The helpers also serve the USB label printers.
 */
public class UsbEscPrinter extends AbstractEscPrinter {
    /**
     * Timeout in milliseconds for each bulk transfer, not for a whole write.
     */
    private static final int TIMEOUT = 4000;

    protected final UsbManager usbManager;
    protected final UsbDevice device;
    private UsbDeviceConnection connection;
    private OutputStream outputStream;

    public UsbEscPrinter(Context context, UsbDevice device) {
        this.connectionType = 1;
        this.usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        this.device = device;
        this.printTask = BleTaskFactory.create();
    }

    /**
     * Writes data in packets of the endpoint's size; false when a transfer fails.
     */
    public static boolean bulkWrite(UsbDeviceConnection connection, UsbEndpoint endpoint, byte[] data, int timeout) {
        // Clamped to at least 1 so a zero packet size cannot stall the loop. For 150 bytes with
        // 64-byte packets, the transfers start at 0, 64 and 128, and the last one carries 22
        // bytes.
        int packet = Math.max(1, endpoint.getMaxPacketSize());
        for (int offset = 0; offset < data.length; offset += packet) {
            int length = Math.min(packet, data.length - offset);
            // A negative result stops the write at once, and packets before it have already gone
            // out. Empty data sends nothing and returns true.
            if (connection.bulkTransfer(endpoint, data, offset, length, timeout) < 0) {
                AppLogHolder.logger.error("USB bulk transfer failed at " + offset + " of " + data.length);
                return false;
            }
        }
        return true;
    }

    /** The first bulk OUT endpoint of the device's first interface, or null. */
    public static UsbEndpoint findBulkOut(UsbDevice device) {
        if (device.getInterfaceCount() == 0) {
            return null;
        }
        // Only interface 0 is searched, the same one open() claims.
        UsbInterface usbInterface = device.getInterface(0);
        for (int i = 0; i < usbInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = usbInterface.getEndpoint(i);
            if (endpoint.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK && endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                return endpoint;
            }
        }
        return null;
    }

    /** Opens the device and claims its first interface; null without permission or interface. */
    public static UsbDeviceConnection open(UsbManager usbManager, UsbDevice device) {
        if (device == null || device.getInterfaceCount() == 0) {
            return null;
        }
        UsbDeviceConnection connection = usbManager.openDevice(device);
        if (connection == null) {
            return null;
        }
        // The interface is claimed with force set, so a kernel driver bound to it is detached. On
        // failure the connection is closed rather than left open.
        if (!connection.claimInterface(device.getInterface(0), true)) {
            connection.close();
            return null;
        }
        return connection;
    }

    /** A stream whose writes are bulk transfers. */
    public static class BulkOutputStream extends OutputStream {
        private final UsbDeviceConnection connection;
        private final UsbEndpoint endpoint;

        public BulkOutputStream(UsbDeviceConnection connection, UsbEndpoint endpoint) {
            this.connection = connection;
            this.endpoint = endpoint;
        }

        @Override
        public void write(int b) throws IOException {
            write(new byte[]{(byte) b}, 0, 1);
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The slice is copied because bulkWrite() sends its array from index 0 to the end.
            // Passing b itself would also send bytes outside off..off+len.
            byte[] data = new byte[len];
            System.arraycopy(b, off, data, 0, len);
            if (!bulkWrite(connection, endpoint, data, TIMEOUT)) {
                throw new IOException("USB write failed");
            }
        }

        @Override
        public void close() {
            // Closing the stream closes the USB connection itself.
            connection.close();
        }
    }

    @Override
    public boolean initPrinter() {
        // If a stream is already open, repeated calls reuse it.
        if (outputStream != null) {
            return true;
        }
        connection = open(usbManager, device);
        UsbEndpoint endpoint = device == null ? null : findBulkOut(device);
        if (connection == null || endpoint == null) {
            if (connection != null) {
                connection.close();
                connection = null;
            }
            return false;
        }
        outputStream = new BulkOutputStream(connection, endpoint);
        return true;
    }

    @Override
    protected boolean isConnected() {
        return outputStream != null;
    }

    @Override
    public void closeStream() {
        IoUtil.closeQuietly(outputStream);
        // Clearing both fields lets a later initPrinter() open the device again.
        outputStream = null;
        connection = null;
    }

    @Override
    public UsbDevice getDevice() {
        return device;
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && device != null && device.equals(((UsbEscPrinter) o).device);
    }

    @Override
    public int hashCode() {
        return device == null ? 0 : device.hashCode();
    }
}
