/*
 * Drives a label printer over a serial device file at the baud rate set in AppConfig. connect
 * opens the port through openPort and sets connected from whether a port and output stream were
 * obtained. close releases both streams and the port. getStatus and isAvailable report the
 * connected flag. The printer name is read from Android string resources, so AppConfig.context
 * must be set before an instance is created.
 */
package printer;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import android_serialport_api.SerialPort;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import app.config.AppConfig;
import app.hang.AppLogHolder;
/**
 * 串口标签打印机
 */
public class SerialLabelPrinter extends BluetoothPrinterBase {

    protected String printerName = AppConfig.context.getString(R.string.printer_name_serial_label);
    private SerialPort serialPort = null;
    protected String portPath;

    public SerialLabelPrinter(String path) {
        // Only the path is stored here; no port is opened until connect or openPort runs.
        portPath = path;
        printerType = 1;
        paperWidth = PrinterCodes.getPaperWidth();
        createdAt = System.currentTimeMillis();
    }

    @Override
    public boolean connect() {
        // connected mirrors whether opening succeeded, but the method returns true either way, so
        // callers must check isAvailable or getStatus.
        openPort();
        if (serialPort != null && outputStream != null) {
            connected = true;
        } else {
            connected = false;
        }
        return true;
    }

    public void closePort() {
        // Streams are closed before the port and set to null so a later openPort fetches fresh
        // ones. IOExceptions are printed and ignored, and connected becomes false even when no
        // port was open.
        if (serialPort != null) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                outputStream = null;
            }
            if( inputStream != null){
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                inputStream = null;
            }
            serialPort.close();
            serialPort = null;
        }
        connected = false;
    }

    /**
     * Synchronized so concurrent callers don't open the same device twice. An existing port is
     * reused, and a new one is opened only if the device file exists and is writable.
     */
    public synchronized void openPort() {
        AppLogHolder.logger.debug("SerialPrinter getSerialPort = " + portPath);
        if (serialPort == null) {
            File f = new File(portPath);
            if (f.exists() && f.canWrite()) {
                AppLogHolder.logger.debug("SerialPrinter labelBaudRate = " + AppConfig.labelBaudRate);
                try {
                    serialPort = new SerialPort(new File(portPath), AppConfig.labelBaudRate, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Streams are fetched only when none are held, so repeated calls keep the current ones.
        if (outputStream == null && serialPort != null) {
            outputStream = serialPort.getOutputStream();
        }
        if (inputStream == null && serialPort != null) {
            inputStream = serialPort.getInputStream();
        }
        AppLogHolder.logger.debug("mSerialPort = " + serialPort);
        if (serialPort == null) {
            connected = false;
            // 串口打开失败
            setStatusCode(4);
        }
    }

    @Override
    public String getName() {
        AppLogHolder.logger.debug("serialLabelPath getName " + portPath );
        // Only this one path is checked for existence. A null name for a missing device lets
        // callers skip it.
        if (portPath.equals("/dev/ttySerialLabelPrinter")){
            // 需要判断文件是否存在
            if (!new File(portPath).exists()){
                return null;
            }
        }
        return printerName;
    }

    @Override
    protected int getStatus() {
        // Status 0 when connected, 3 otherwise.
        if (connected) {
            return 0;
        }
        return 3;
    }

    protected boolean isConnected() {
        // Any call throws; connection state is exposed through isAvailable and getStatus.
        throw new AbstractMethodError();
    }

    @Override
    protected OutputStream getOutputStream() {
        return outputStream;
    }

    @Override
    public boolean isAvailable() {
        return connected;
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public boolean equals(Object obj) {
        // Matching is by exact class, so any two instances are equal whatever their portPath, and
        // subclasses never are.
        if (obj != null && obj.getClass() == SerialLabelPrinter.class) {
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        closePort();
    }
}
