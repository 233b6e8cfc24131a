/*
 * Drives a printer over USB. initPrinter opens the device, claims its first interface and sends
 * two control requests, then builds an inner OutputStream that sends each array as a bulk transfer
 * to the first bulk OUT endpoint. getOutputStream returns null until initPrinter has succeeded,
 * and cutPaper writes through that stream. isConnected and isOpen share one flag: initPrinter sets
 * it and closeStream clears it while closing the connection.
 */
package printer;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;

import java.io.IOException;
import java.io.OutputStream;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class UsbPrinter extends AbstractEscPrinter {
    private UsbDevice device;
    private UsbManager usbManager;
    private UsbDeviceConnection deviceConnection;
    /**
     * Timeout passed to UsbEscPrinter.bulkWrite on every write.
     */
    private final int timeout = 4000;
    private boolean connected = false;
    /**
     * Read once when the class is initialized, so AppConfig.appContext must already be set by
     * then.
     */
    public static final String printerName = AppConfig.appContext.getString(R.string.printer_name_usb_serial_receipt);
    private OutputStream outputStream;

    /**
     * Only stores the manager, the device and a print task; nothing is opened until initPrinter.
     */
    public UsbPrinter(Context context, UsbDevice device) {
        this.connectionType = 2;
        this.usbManager = (UsbManager)context.getSystemService(Context.USB_SERVICE);
        this.device = device;
        this.printTask = BleTaskFactory.create();
    }

    @Override
    public boolean initPrinter() {
        if (!this.hasDevice()) {
            return false;
        } else {
            AppLogHolder.logger.debug("XXXXX initPrinter start");
            // 重新打开前关闭之前的连接
            if (this.deviceConnection != null) {
                this.deviceConnection.close();
                this.connected = false;
            }
            // openDevice needs USB permission for this device; a null connection ends setup with
            // false.
            this.deviceConnection = this.usbManager.openDevice(this.device);
            if (this.deviceConnection == null) {
                return false;
            } else {
                AppLogHolder.logger.debug("XXXXX initPrinter start 111");
                // Interface 0 is the only one used, here and by the output stream.
                if (this.device.getInterfaceCount() == 0) {
                    this.deviceConnection.close();
                    return false;
                } else if (this.deviceConnection.claimInterface(this.device.getInterface(0), true)) {
                    int retry;
                    // Each control request is tried up to ten times with a 200 ms timeout, until
                    // controlTransfer returns 0. When the count runs out, the connection is closed
                    // and setup returns false.
                    for(retry = 10; retry > 0 && this.deviceConnection.controlTransfer(33, 34, 0, 0, (byte[])null, 0, 200) != 0; --retry) {
                    }

                    if (retry <= 0) {
                        this.deviceConnection.close();
                        return false;
                    } else {
                        int i = 0;
                        // These seven bytes are the data stage of the second request, sent with
                        // value and index 0.
                        byte[] writes = new byte[]{-128, 37, 0, 0, 0, 0, 8};

                        for(retry = 10; retry > 0 && this.deviceConnection.controlTransfer(33, 32, i, i, writes, 7, 200) != 0; --retry) {
                        }

                        if (retry <= 0) {
                            this.deviceConnection.close();
                            return false;
                        } else {
                            AppLogHolder.logger.debug("XXXXX initPrinter start 444");
                            // connected becomes true only here; closeStream sets it back to false.
                            this.outputStream = new UsbPrinter.UsbOutputStream();
                            this.connected = true;
                            AppLogHolder.logger.debug("XXXXX initPrinter end");
                            return true;
                        }
                    }
                } else {
                    this.deviceConnection.close();
                    return false;
                }
            }
        }
    }

    @Override
    protected void cutPaper() {
        try {
            // AppConfig.useAlternateCut chooses the cut sequence; a write failure is only printed,
            // so the caller goes on.
            if (AppConfig.useAlternateCut) {
                this.outputStream.write(alternateCutCommand);
            } else {
                this.outputStream.write(cutCommand);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void closeStream() {
        try {
            // UsbOutputStream keeps OutputStream's close, which does nothing; the release happens
            // when the connection is closed below. The fields keep their references, so
            // initPrinter closes the old connection again before reopening.
            OutputStream os = this.outputStream;
            if (os != null) {
                os.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // 关闭连接，释放已占用的接口
        if (this.deviceConnection != null) {
            this.deviceConnection.close();
        }
        this.connected = false;

    }

    @Override
    public boolean isConnected() {
        return this.connected;
    }

    @Override
    public boolean isOpen() {
        return this.connected;
    }

    public UsbDevice getDevice() {
        return this.device;
    }

    public boolean hasDevice() {
        return this.device != null;
    }

    @Override
    public String getPrinterName() {
        return printerName;
    }

    @Override
    protected OutputStream getOutputStream() {
        return this.outputStream;
    }

    /**
     * Writes are not buffered; each array write makes one bulkWrite call on the current
     * connection.
     */
    class UsbOutputStream extends OutputStream {
        UsbEndpoint endpoint = null;

        UsbOutputStream() {
        }

        // Finds the bulk OUT endpoint of the first interface and caches it
        private UsbEndpoint findOutEndpoint() {
            // The endpoint is found on the first write and cached for the life of this stream;
            // each successful initPrinter makes a new stream, which finds it again. If the claim
            // fails or no endpoint matches, null is returned and the write is dropped without
            // error.
            if (this.endpoint == null) {
                if (UsbPrinter.this.device.getInterfaceCount() == 0) {
                    return null;
                }

                UsbInterface usbInterface = UsbPrinter.this.device.getInterface(0);
                if (UsbPrinter.this.deviceConnection.claimInterface(usbInterface, true)) {
                    for(int m = 0; m < usbInterface.getEndpointCount(); ++m) {
                        UsbEndpoint endpoint = usbInterface.getEndpoint(m);
                        if (endpoint.getType() == 2 && endpoint.getDirection() == 0) {
                            this.endpoint = endpoint;
                            break;
                        }
                    }
                }
            }

            return this.endpoint;
        }

        @Override
        public void write(int oneByte) {
        }

        @Override
        public void write(byte[] buffer) {
            AppLogHolder.logger.debug("XXXXX PrintEscByUsb2Serial write byte[]");
            // An empty array sends nothing.
            if (buffer.length != 0) {
                UsbEndpoint endOut = this.findOutEndpoint();
                AppLogHolder.logger.debug("XXXXX PrintEscByUsb2Serial endOut = " + endOut);
                if (endOut != null) {
                    UsbEscPrinter.bulkWrite(UsbPrinter.this.deviceConnection, endOut, buffer, UsbPrinter.this.timeout);
                }

            }
        }

        @Override
        public void write(byte[] buffer, int offset, int count) throws IOException {
            AppLogHolder.logger.debug("XXXXX PrintEscByUsb2Serial write byte[] count");
            if (buffer.length != 0) {
                // Needs offset inside the buffer and offset + count within its length. Example:
                // length 10, offset 4, count 6 copies bytes 4 to 9, while count 7 throws
                // IOException.
                if (buffer.length > offset && buffer.length >= count && buffer.length >= offset + count) {
                    byte[] sendbuf = new byte[count];
                    System.arraycopy(buffer, offset, sendbuf, 0, offset + count - offset);
                    UsbEndpoint endOut = this.findOutEndpoint();
                    AppLogHolder.logger.debug("XXXXX PrintEscByUsb2Serial endOut = " + endOut);
                    if (endOut != null) {
                        UsbEscPrinter.bulkWrite(UsbPrinter.this.deviceConnection, endOut, sendbuf, UsbPrinter.this.timeout);
                    }

                } else {
                    throw new IOException("打印长度出错");
                }
            }
        }
    }
}
