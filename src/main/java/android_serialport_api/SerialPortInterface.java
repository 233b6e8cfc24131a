package android_serialport_api;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A serial port the app reads and writes through streams (a device file or a USB serial adapter).
 */
public interface SerialPortInterface {
    InputStream getInputStream();

    OutputStream getOutputStream();

    void close();
}
