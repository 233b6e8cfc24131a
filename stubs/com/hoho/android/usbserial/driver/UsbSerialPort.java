// Stand-in for usb-serial-for-android's com.hoho.android.usbserial.driver.UsbSerialPort (served only
// by JitPack): a port that keeps what is written to it and reads nothing.
package com.hoho.android.usbserial.driver;

import android.hardware.usb.UsbDeviceConnection;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class UsbSerialPort {
    public static final int DATABITS_8 = 8;
    public static final int STOPBITS_1 = 1;
    public static final int PARITY_NONE = 0;

    /** Everything written since the port was opened. */
    public final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private UsbDeviceConnection connection;

    public void open(UsbDeviceConnection connection) throws IOException {
        this.connection = connection;
    }

    public void setParameters(int baudRate, int dataBits, int stopBits, int parity) throws IOException {
    }

    public int read(byte[] dest, int timeout) throws IOException {
        return 0;
    }

    public void write(byte[] src, int timeout) throws IOException {
        if (connection == null) {
            throw new IOException("port not open");
        }
        written.write(src, 0, src.length);
    }

    public void close() throws IOException {
        connection = null;
    }
}
