package printer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.PrintJobConfig;
import cn.valririo.www.otto.PrintEvent;
import label.LabelItem;

/**
 * Label printer base (Bluetooth, serial, USB and cloud label printers). A label job's lines are
 * turned into TSC commands on the printer's stream: each label starts with SIZE/GAP/CLS, text
 * lines become TEXT, "BR###code###" a BARCODE, "#QRC{..}" a QRCODE, and a "finish" line prints
 * the label. Subclasses change the commands (the writeText/writeTypedText hooks and their other
 * names) or where the bytes go (newOutputStream, flushChunk, sendPendingData).
 */
public abstract class BluetoothPrinterBase extends PrinterDevice {
    protected static final String printerNameLabel = AppConfig.context.getString(R.string.printer_name_label);
    private static final OutputStream DISCARD = new OutputStream() {
        @Override
        public void write(int b) {
        }
    };
    /** Dots per millimetre of a 203 dpi label printer. */
    protected static final int DOTS_PER_MM = 8;

    protected int status;
    /** Characters across the label. */
    protected int paperWidth;
    protected TextLayout textLayout;
    protected long createdAt = System.currentTimeMillis();
    protected boolean connected;
    protected OutputStream outputStream;
    protected InputStream inputStream;
    protected int printScale;
    protected PrintEvent lastPrintEvent;
    private boolean flushFailed;

    // ---- states ----

    public void reportStep(BasePrintJob job, int jobState) {
        notifyPrintState(job, jobState);
    }

    public void notifyJobStatus(BasePrintJob job, int jobState) {
        notifyPrintState(job, jobState);
    }

    public void updateJobStatus(BasePrintJob job, int jobState) {
        notifyPrintState(job, jobState);
    }

    public void reportError(int state) {
        setPrinterState(state);
    }

    public void notifyPrinterStatus(int state) {
        setPrinterState(state);
    }

    public void updateStatus(int state) {
        setPrinterState(state);
    }

    public void setStatusCode(int state) {
        setPrinterState(state);
    }

    protected int getStatus() {
        return status;
    }

    public void clearState() {
        status = 0;
    }

    /** Ready to take a job: isEnabled, isReady and isAvailable are the names printers give it. */
    public boolean isInitialized() {
        return isEnabled();
    }

    protected boolean isEnabled() {
        return isReady();
    }

    protected boolean isReady() {
        return isAvailable();
    }

    public boolean isAvailable() {
        return connected;
    }

    public boolean canPrint() {
        return isReady();
    }

    // ---- connection ----

    public boolean start() {
        clearState();
        return true;
    }

    public String printerName() {
        return printerNameLabel;
    }

    public String getModelName() {
        return printerName();
    }

    @Override
    public String getPrinterName() {
        return getModelName();
    }

    /** Closes the streams. */
    public void release() {
        IoUtil.closeQuietly(outputStream);
        IoUtil.closeQuietly(inputStream);
        outputStream = null;
        inputStream = null;
        connected = false;
    }

    public void closePrinter() {
        release();
    }

    @Override
    public void close() {
        release();
        setState(3);
    }

    // ---- output ----

    protected OutputStream newOutputStream() {
        return null;
    }

    protected OutputStream createOutputStream() {
        return newOutputStream();
    }

    @Override
    protected OutputStream getOutputStream() {
        if (outputStream == null) {
            outputStream = createOutputStream();
        }
        return outputStream;
    }

    /** Ends one label's bytes. */
    public void flushChunk() {
        OutputStream out = getOutputStream();
        if (out != null) {
            try {
                out.flush();
            } catch (IOException e) {
                flushFailed = true;
                AppLogHolder.logger.error(e);
            }
        }
    }

    /** Sends what the labels left to send; streams have written it already. */
    public boolean sendPendingData() {
        return true;
    }

    public boolean completePrint() {
        return sendPendingData();
    }

    public void endJob() {
        flushChunk();
        completePrint();
        onFinish();
    }

    /** After a job has gone out. */
    public void onPrintFinished(List<String> lines, int charCount, boolean async) {
        AppLogHolder.logger.debug(getPrinterName() + " printed " + lines.size() + " lines");
    }

    // ---- printing ----

    @Override
    public boolean print(BasePrintJob basePrintJob) throws PrinterException, IOException, InterruptedException {
        if (!(basePrintJob instanceof PrintJobConfig)) {
            return false;
        }
        PrintJobConfig printJob = (PrintJobConfig) basePrintJob;
        currentJob = printJob;
        textLayout = new TextLayout(this);
        reportStep(printJob, 1);
        if (!isInitialized()) {
            connect();
            if (!isInitialized()) {
                reportError(4);
                reportStep(printJob, 4);
                return false;
            }
        }
        printJob.prepare();
        List<String> lines = printJob.toPrintStrings(this);
        if (lines == null || lines.isEmpty()) {
            return true;
        }
        reportStep(printJob, 2);

        OutputStream out = getOutputStream();
        // Label jobs give the label's width and height in mm as paper feed and line spacing.
        int width = printJob.getPaperFeed();
        int height = printJob.getLineSpacing();
        boolean open = false;
        flushFailed = false;
        int y = AppConfig.printStartY;
        for (String line : lines) {
            if (!open) {
                startLabel(out, width, height);
                open = true;
                y = AppConfig.printStartY;
            }
            if (line.equals("finish")) {
                endLabel(out);
                flushChunk();
                open = false;
            } else if (line.trim().startsWith("BR###") && line.endsWith("###")) {
                String code = line.trim().replace("BR###", "").replace("###", "");
                writeBarcode(out, code, AppConfig.defaultLineWidth, y, 48);
                y += 80;
            } else if (line.trim().startsWith("#QRC{") && line.trim().endsWith("}")) {
                String code = line.trim().replace("#QRC{", "").replace("}", "");
                writeQrCode(out, code, AppConfig.defaultLineWidth, y);
                y += 120;
            } else {
                int x = AppConfig.defaultLineWidth;
                String text = line;
                if (text.contains("-#align<center>") || text.contains("-#对齐<居中>")) {
                    text = text.replace("-#align<center>", "").replace("-#对齐<居中>", "");
                    x = alignedWidth(text, 1, false);
                } else if (text.contains("-#align<right>") || text.contains("-#对齐<居右>")) {
                    text = text.replace("-#align<right>", "").replace("-#对齐<居右>", "");
                    x = alignedWidth(text, 2, false);
                } else {
                    text = text.replace("-#align<left>", "").replace("-#对齐<居左>", "");
                }
                y += printLine(out, text, x, y);
            }
        }
        if (open) {
            endLabel(out);
            flushChunk();
        }
        boolean sent = completePrint() && !flushFailed;
        onFinish();
        onPrintFinished(lines, 0, false);
        reportStep(printJob, sent ? 3 : 4);
        return sent;
    }

    /**
     * Prints one text line at (x, y) in dots; "[[text]]" is printed double size, "[%text%]" as
     * it is. Returns how far down the next line starts.
     */
    protected int printLine(OutputStream out, String line, int x, int y) throws IOException {
        if (out == null) {
            // printers that collect markup instead of writing a stream get a stream to ignore
            out = DISCARD;
        }
        boolean large = line.contains("[[");
        String text = stripMarks(line);
        if (text.trim().isEmpty()) {
            return 24;
        }
        if (large) {
            writeTypedText(out, x, y, text, 2);
            return 56;
        }
        writeText(out, x, y, 0, text, 1, 1);
        return 32;
    }

    /** Where a line starts for the alignment (0 left, 1 centre, 2 right), in dots. */
    protected int alignedWidth(String text, int align, boolean isPercent) {
        if (align == 0) {
            return AppConfig.defaultLineWidth;
        }
        int scale = text.contains("[[") ? 2 : 1;
        int textDots = columns(stripMarks(text)) * 12 * scale;
        int free = Math.max(0, paperWidth * 12 - textDots);
        return align == 1 ? free / 2 : free;
    }

    /** Columns the text takes: two for a wide (non-ASCII) character, one for the rest. */
    private static int columns(String text) {
        int n = 0;
        for (int i = 0; i < text.length(); i++) {
            n += text.charAt(i) > 0xFF ? 2 : 1;
        }
        return n;
    }

    private static String stripMarks(String text) {
        return text.replace("[[", "").replace("]]", "").replace("[%", "").replace("%]", "")
                .replace("\r", "").replace("\n", "");
    }

    // ---- commands (TSC) ----

    protected void startLabel(OutputStream out, int widthMm, int heightMm) throws IOException {
        writeCommand(out, "SIZE " + widthMm + " mm," + heightMm + " mm");
        writeCommand(out, "GAP 2 mm,0 mm");
        writeCommand(out, "DIRECTION " + (AppConfig.labelDirection == 0 ? 1 : 0));
        writeCommand(out, "CLS");
    }

    protected void endLabel(OutputStream out) throws IOException {
        writeCommand(out, "PRINT 1,1");
    }

    protected void writeBarcode(OutputStream out, String code, int x, int y, int height) throws IOException {
        writeCommand(out, "BARCODE " + x + "," + y + ",\"128\"," + height + ",1,0,2,2,\"" + code + "\"");
    }

    protected void writeQrCode(OutputStream out, String code, int x, int y) throws IOException {
        writeCommand(out, "QRCODE " + x + "," + y + ",L,5,A,0,\"" + code + "\"");
    }

    /** Text scaled xMulti by yMulti; the other names printers give this hook lead here. */
    protected void writeText(OutputStream out, int x, int y, int degree, String text, int xMulti, int yMulti) throws IOException {
        printSizedLine(out, x, y, degree, text, xMulti, yMulti);
    }

    protected void printSizedLine(OutputStream out, int x, int y, int degree, String text, int xMulti, int yMulti) throws IOException {
        appendTextWithStyle(out, x, y, degree, text, xMulti, yMulti);
    }

    protected void appendTextWithStyle(OutputStream out, int x, int y, int degree, String text, int xMulti, int yMulti) throws IOException {
        writeCommand(out, "TEXT " + x + "," + y + ",\"TSS24.BF2\"," + degree + "," + xMulti + "," + yMulti + ",\"" + text.replace("\"", "\\[\"]") + "\"");
    }

    /** Text of a type: 1 double height, 2 double size, 3 double width, else normal. */
    protected void writeTypedText(OutputStream out, int x, int y, String text, int textType) throws IOException {
        printStyledLine(out, x, y, text, textType);
    }

    protected void printStyledLine(OutputStream out, int x, int y, String text, int textType) throws IOException {
        appendTextAt(out, x, y, text, textType);
    }

    protected void appendTextAt(OutputStream out, int x, int y, String text, int textType) throws IOException {
        int w = textType == 2 || textType == 3 ? 2 : 1;
        int h = textType == 1 || textType == 2 ? 2 : 1;
        writeText(out, x, y, 0, text, w, h);
    }

    protected void writeCommand(OutputStream out, String command) throws IOException {
        if (out != null) {
            out.write((command + "\r\n").getBytes(charset));
        }
    }

    // ---- label images ----

    /** Draws a label given as a JSON array of LabelItem (positions in mm) on a white bitmap. */
    public Bitmap renderText(String json, int widthMm, int heightMm) {
        return renderBitmap(json, widthMm, heightMm, 1f, true);
    }

    /**
     * @param scale     pixels per dot
     * @param fillWhite paint the background white first
     */
    public static Bitmap renderBitmap(String json, int widthMm, int heightMm, float scale, boolean fillWhite) {
        float dot = DOTS_PER_MM * scale;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (widthMm * dot)), Math.max(1, (int) (heightMm * dot)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (fillWhite) {
            canvas.drawColor(Color.WHITE);
        }
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(false);
        LabelItem[] items = AppConfig.gson.fromJson(json, LabelItem[].class);
        for (LabelItem item : items) {
            if (item.getText() == null) {
                continue;
            }
            paint.setTextSize(item.getFontSize() * dot);
            canvas.drawText(item.getText(), item.getX() * dot, item.getY() * dot - paint.ascent(), paint);
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        BluetoothPrinterBase other = (BluetoothPrinterBase) obj;
        return other.uid == uid && other.getMac().equals(getMac());
    }

    @Override
    public int hashCode() {
        return getClass().hashCode() * 31 + Long.hashCode(uid);
    }
}
