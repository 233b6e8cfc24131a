/*
 * Prints ESC/POS jobs over a raw TCP connection to port 9100. handleJob calls open, which drops
 * any earlier PrinterSocket, connects a new one to ip and sleeps openDelay. printJob then runs
 * print, and completePrint closes the socket, so each job gets a fresh connection. connected and
 * printerSocket hold the connection state together, and every connect attempt reports state 1 or
 * 4. openOutputStream hands out the open socket's stream, or null when none is open.
 */
package printer;

import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import devices.ChunkedEscPrinter;

/**
 * ESC/POS printer on the network: each job opens a PrinterSocket to the printer's address (port
 * 9100), prints and closes it.
 */
public class NetPrinter extends AbstractEscPrinter implements ChunkedEscPrinter {
    protected long printerId;
    protected String ip = "";
    protected String printerIp = "";
    /** Pauses after opening the connection, in ms. */
    protected long delayMillis;
    protected long openDelay;
    protected boolean retryable = true;
    protected boolean connected;
    private PrinterSocket printerSocket;

    /**
     * @param tag 0 for the receipt printer, 1 to 3 for the kitchen and order printers
     */
    public NetPrinter(int tag) {
        this.printerTag = tag;
        // 4 marks a network printer in PrinterDevice's connectionType codes.
        this.connectionType = 4;
        this.printerName = AppConfig.context.getString(R.string.printer_name_net);
    }

    public NetPrinter(String ip) {
        this(0);
        this.ip = ip;
        this.printerIp = ip;
    }

    public String getIp() {
        return ip;
    }

    public String getHost() {
        return ip;
    }

    @Override
    public String getAddress() {
        return ip;
    }

    @Override
    public long getPrinterUid() {
        return printerId;
    }

    /** Opens a connection to host; true when it is open. */
    public boolean connect(String host) {
        // Closing first means a reconnect never leaves an earlier socket open, and connected stays
        // false if the new one fails.
        closeConnection();
        PrinterSocket socket = new PrinterSocket(host, 9100);
        connected = socket.connect();
        // On failure printerSocket stays null, because closeConnection has already cleared it.
        if (connected) {
            printerSocket = socket;
        }
        setPrinterState(connected ? 1 : 4);
        return connected;
    }

    public boolean connectTo(String host) {
        return connect(host);
    }

    /** Connects to the printer's address, then waits openDelay. */
    public boolean open() {
        // With an empty ip no connection is tried. open still sleeps and returns true, so callers
        // must read connected, as connect() does.
        if (!ip.equals("")) {
            connect(ip);
        }
        // SystemClock.sleep ignores interrupts, so the full openDelay always passes.
        SystemClock.sleep(openDelay);
        return true;
    }

    @Override
    public boolean connect() {
        open();
        return connected;
    }

    @Override
    public boolean isConnected() {
        return connected && printerSocket != null;
    }

    public PrinterSocket getPrinterSocket() {
        return printerSocket;
    }

    @Override
    protected OutputStream openOutputStream() {
        return printerSocket == null ? null : printerSocket.getOutputStream();
    }

    protected InputStream openInputStream() {
        return printerSocket == null ? null : printerSocket.getInputStream();
    }

    public InputStream getInputStream() {
        return openInputStream();
    }

    public void closeConnection() {
        if (printerSocket != null) {
            printerSocket.close();
            printerSocket = null;
        }
        connected = false;
    }

    public synchronized void closePrinter() {
        closeConnection();
    }

    @Override
    public void close() {
        closeConnection();
        setState(3);
    }

    @Override
    public boolean handleJob(BasePrintJob job) throws PrinterException, IOException, InterruptedException {
        open();
        return printJob(job);
    }

    /** Prints the job on the open connection, then completePrint ends it. */
    protected boolean printJob(BasePrintJob job) throws PrinterException, IOException, InterruptedException {
        currentJob = job;
        boolean printed;
        try {
            printed = print(job);
        } catch (PrinterException | IOException | InterruptedException | RuntimeException e) {
            closePrinter();
            throw e;
        }
        // completePrint runs before the && test, so the connection closes even when print returned
        // false.
        return completePrint() && printed;
    }

    /** Closes the connection once the job is written. */
    protected boolean completePrint() {
        AppLogHolder.logger.debug("NetPrinter completePrint " + ip);
        closePrinter();
        return true;
    }

    public boolean canRetry() {
        return retryable;
    }

    public boolean isRetryable() {
        return retryable;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        // Identity is the ip alone: two instances with the same address but different tags are
        // equal, and hashCode matches that.
        return ip.equals(((NetPrinter) o).ip);
    }

    @Override
    public int hashCode() {
        return ip.hashCode();
    }
}
