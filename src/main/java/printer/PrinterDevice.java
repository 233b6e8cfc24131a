package printer;

import android.hardware.usb.UsbDevice;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.vo.SdkUserPrinter;

/**
 * A printer the print hub prints on. Jobs build their lines with the style strings below and the
 * device turns them into commands (ESC/POS for AbstractEscPrinter). Several names stand for one
 * value: the line end, the double-size on/off strings and the line width.
 * State: 0 connecting, 1 connected, 3 closed, 4 failed.
 */
public abstract class PrinterDevice {

    public static class PrinterException extends Exception {
        public PrinterException(String message) {
            super(message);
        }

        public PrinterException(String message, Throwable cause) {
            super(message, cause);
        }
    }

    /** Dots across an 80 mm line, and dots a character takes. */
    public static int lineDots = 576;
    public static int charDots = 12;

    // ---- what jobs put in their lines ----
    public String lineEnd = "\n";
    public String newLine = "\n";
    public String lineFeed = "\n";
    public String lineBreak = "\n";
    public String lineSeparator = "\n";
    public String LF = "\n";
    public String r = "\n";
    /** GS ! 0x01: double height, so a line keeps the width TextLayout measured. */
    public String titleStart = "\u001D!\u0001";
    public String bigStart = "\u001D!\u0001";
    public String bigTextStart = "\u001D!\u0001";
    public String largeStart = "\u001D!\u0001";
    public String bigFontOn = "\u001D!\u0001";
    public String styleStart = "\u001D!\u0001";
    public String largeFontStart = "\u001D!\u0001";
    /** GS ! 0x11 and ESC E 1: double width and height, bold (TextLayout.centerBoxed measures it double). */
    public String boldLargeFontStart = "\u001D!\u0011\u001BE\u0001";
    /** GS ! 0 and ESC E 0: normal size, bold off. */
    public String titleEnd = "\u001D!\u0000\u001BE\u0000";
    public String bigEnd = "\u001D!\u0000\u001BE\u0000";
    public String bigTextEnd = "\u001D!\u0000\u001BE\u0000";
    public String largeEnd = "\u001D!\u0000\u001BE\u0000";
    public String bigFontOff = "\u001D!\u0000\u001BE\u0000";
    public String styleEnd = "\u001D!\u0000\u001BE\u0000";
    public String fontReset = "\u001D!\u0000\u001BE\u0000";
    /** ESC E 1 / ESC E 0: bold. */
    public String emphasisStart = "\u001BE\u0001";
    public String emphasisOn = "\u001BE\u0001";
    public String boldStart = "\u001BE\u0001";
    public String highlightOn = "\u001BE\u0001";
    public String emphasisEnd = "\u001BE\u0000";
    public String emphasisOff = "\u001BE\u0000";
    public String boldEnd = "\u001BE\u0000";
    public String highlightOff = "\u001BE\u0000";
    /** ESC - 1 / ESC - 0: underline. */
    public String lineStyleOn = "\u001B-\u0001";
    public String lineStyleOff = "\u001B-\u0000";
    /** ESC @: a job's first line on some jobs. */
    public String startCommand = "\u001B@";
    /** ESC a 0 / ESC a 2: left and right alignment. */
    public String leftPrefix = "\u001Ba\u0000";
    public String rightPrefix = "\u001Ba\u0002";
    public String header = "";
    /** A line of its own that marks where kitchen blocks part, and the end of a block. */
    public String blockMark = "#BLOCK#";
    public String blockSuffix = "#BLOCK_END#";
    /** A line of its own that cuts the paper there. */
    public String CUT_RECEIPT = "#CUT#";
    public String cutMarker = CUT_RECEIPT;
    /** What ends a marker line (####ABCD..DCBA####, ##FEEDBACK##..##). */
    public String lineMarker = "\n";
    public String wrapPrefix = "";
    public String wrapSuffix = "";
    public String charset = "GB18030";

    // ---- command bytes ----
    /** ESC @ */
    public byte[] initBytes = {0x1B, 0x40};
    /** LF */
    public byte[] newlineBytes = {0x0A};
    /** ESC 2: default line spacing, after image bands set it to 0. */
    public byte[] lineResetBytes = {0x1B, 0x32};
    /** ESC p 0 25 250: kick the cash drawer on pin 2. */
    public byte[] drawerBytes = {0x1B, 0x70, 0x00, 0x19, (byte) 0xFA};
    /** GS V 0 / GS V 1: full and partial cut. */
    public byte[] fullCutBytes = {0x1D, 0x56, 0x00};
    public byte[] partialCutBytes = {0x1D, 0x56, 0x01};
    /** GS V 66 0: feed to the cutter and cut; ESC i: the older full cut. */
    public byte[] cutCommand = {0x1D, 0x56, 0x42, 0x00};
    public byte[] alternateCutCommand = {0x1B, 0x69};

    // ---- line width ----
    public int maxLineLength = 32;
    public int charsPerLine = 32;
    public int maxCharLength = 32;
    public int MAX_BUFFER_SIZE = 4096;
    public int CHUNK_SIZE = 4096 / 32;

    // ---- identity and state ----
    public long uid;
    public long printerUid;
    public long index;
    /** 0 receipt printer; 1 to 3 the kitchen and order printers getSupportPrintTypes tells apart. */
    public int printerTag;
    public int deviceType;
    public String printerName = "";
    public SdkUserPrinter userPrinter;
    /** 1 ESC USB, 2 USB, 3 Bluetooth, 4 network. */
    public int connectionType;
    /** 4 for a BLE printer. */
    public int connectMode;
    /** The paper or printer kind a Bluetooth printer was set up with, and its slot or printer uid. */
    protected int printerType;
    protected long printerIndex;
    /** The job being printed. */
    protected BasePrintJob currentJob;
    public int connectionState = 3;
    public int state = 3;
    public int printMode;
    public int outputMode;
    /** Throws when a job finds no output stream instead of printing nothing. */
    public boolean strictOutput;
    public int maxPrintRetry = 1;
    public long lastConnectTime;
    public long connectedTime;
    protected PrinterSettings settings;
    protected Object printTask;
    public int printType;
    private int statusCode;
    private int errorCode;

    // ---- width ----

    /** Sets the characters a line holds, e.g. 32 on 58 mm paper and 48 on 80 mm. */
    public void setPaperWidth(int width) {
        maxLineLength = width;
        charsPerLine = width;
        maxCharLength = width;
    }

    public int charsPerLine() {
        return maxLineLength;
    }

    public int getMaxLineLen() {
        return maxLineLength;
    }

    public int getLineCharCount() {
        return maxLineLength;
    }

    public int getLineWidth() {
        return maxLineLength;
    }

    /** Characters a double-width title line holds. */
    public int titleLineLength() {
        return maxLineLength / 2;
    }

    // ---- identity ----

    public long getPrinterUid() {
        return uid;
    }

    public long getUid() {
        return uid;
    }

    public int getPrinterTag() {
        return printerTag;
    }

    public long getIndex() {
        return index;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getType() {
        return connectionType;
    }

    public int getBrand() {
        return deviceType;
    }

    public boolean isThermal() {
        return true;
    }

    public SdkUserPrinter getUserPrinter() {
        return userPrinter;
    }

    /** Further configured printers served by this device, for the device state report. */
    public List<LocalUserPrinter> getAdditionalLocalUserPrinter() {
        return null;
    }

    public String getPrinterName() {
        return getName2();
    }

    public String getName2() {
        return printerName;
    }

    protected String getString(int resId) {
        return AppConfig.context.getString(resId);
    }

    public String getName() {
        return getPrinterName();
    }

    public String getLabel() {
        return getName();
    }

    public String getDeviceName() {
        return getPrinterName();
    }

    public String getDisplayName() {
        return getPrinterName();
    }

    public String getAddress() {
        return getMac();
    }

    public String getMac() {
        return "";
    }

    /** The USB device a USB printer prints on. */
    public UsbDevice getDevice() {
        return null;
    }

    // ---- connection ----

    /** Opens the connection. */
    public boolean connect() {
        return start();
    }

    public boolean start() {
        return initPrinter();
    }

    public boolean reconnect() {
        return connect();
    }

    /** Readies an open connection; by default it is ready when connected. */
    public boolean initPrinter() {
        return isConnected();
    }

    protected boolean isConnected() {
        return connectionState == 1;
    }

    public boolean isInited() {
        return isInitOk();
    }

    public boolean isInitOk() {
        return isConnected();
    }

    protected boolean isReady() {
        return isConnected();
    }

    public boolean isOpen() {
        return isConnected();
    }

    public boolean isReachable() {
        return isConnected();
    }

    public int getConnectState() {
        return connectionState;
    }

    public void close() {
        closeStream();
        disconnect();
        setState(3);
    }

    public void closeStream() {
    }

    public void disconnect() {
    }

    /** The stream a job is written to, or null when there is none. */
    protected OutputStream getOutput() {
        return getOutputStream();
    }

    protected OutputStream getOutputStream() {
        return openOutputStream();
    }

    protected OutputStream openOutputStream() {
        return createOutputStream();
    }

    protected OutputStream createOutputStream() {
        return null;
    }

    public void setState(int state) {
        setPrinterState(state);
    }

    public void setStatus(int state) {
        setPrinterState(state);
    }

    public void notifyState(int state) {
        setPrinterState(state);
    }

    protected int getStatus() {
        return connectionState;
    }

    /** Records the state and reports a change to the app. */
    public void setPrinterState(int newState) {
        boolean changed = connectionState != newState;
        connectionState = newState;
        state = newState;
        if (changed && AppLogHolder.eventCallback != null) {
            AppLogHolder.eventCallback.onPrinterStatus(this, newState, "");
        }
    }

    public void notifyPrintState(BasePrintJob job, int jobState) {
        job.setStatus(jobState);
    }

    public void setJobResult(BasePrintJob job, int jobState) {
        notifyPrintState(job, jobState);
    }

    public boolean hasStatusError() {
        return false;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    // ---- printing ----

    /** Prints one job; the hub calls it on the printer's own thread. */
    public boolean handleJob(BasePrintJob job) throws PrinterException, IOException, InterruptedException {
        currentJob = job;
        return print(job);
    }

    public abstract boolean print(BasePrintJob job) throws PrinterException, IOException, InterruptedException;

    /** Pause between copies of one job. */
    protected void waitBeforeCopy() {
    }

    /** Sends what a cloud printer collected; devices with a stream have nothing to send. */
    protected boolean sendCloudPrint(BasePrintJob job) {
        return true;
    }

    /** Ends a job: flushes the output, then sends what a buffering printer collected. */
    public boolean finishJob() {
        OutputStream out = getOutput();
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                AppLogHolder.logger.error(e);
                return false;
            }
        }
        boolean sent = doPrint();
        onFinish();
        return sent;
    }

    /** Sends the job's bytes where a printer buffers them (BLE); stream printers have sent them. */
    protected boolean doPrint() {
        return true;
    }

    public void onFinish() {
    }
}
