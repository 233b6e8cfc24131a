/*
 * Keeps printer devices, each with its own single-thread worker, and routes print jobs to them.
 * Before each job or support check, it brings one network printer and one Bluetooth printer in
 * line with the app settings. It then asks the abstract getSupportPrintTypes which devices take
 * the job and queues the job on each match, recording it in printerStorage until the worker
 * finishes. Registry changes and job submission share the instance lock, while the copy-on-write
 * list lets reads run beside them. Static helpers draw text lines, choose Bluetooth service UUIDs
 * and forward barcode, image, event and storage calls to installed callbacks.
 */
package app.hang;

import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.ParcelUuid;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.config.AppConfig;
import app.operatelog.AppSettings;
import bluetooth.BluetoothPrinterChecker;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.DecimalUtil;
import printer.BluetoothPrinter;
import printer.NetPrinter;
import printer.PrinterDevice;
import printer.SupportPrintType;
import printer.TextLayout;

/**
 * The print hub: keeps the registered printers and prints each job, off the main thread, on every
 * printer whose getSupportPrintTypes lists the job's class under the job's key. The abstract
 * methods and the static callbacks are installed by PrinterSetup.initPrinterGlobals.
 */
public abstract class AppLogHolder {

    /** Serial Port Profile: the service classic Bluetooth printers offer. */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // ---- callbacks installed by PrinterSetup ----
    public static Logger2 logger = new Logger2() {
        // The default logger sends the three levels to the Android log under tag "print" through
        // join; the four tracking hooks do nothing.
        @Override
        public void debug(Object... objects) {
            Log.d("print", join(objects));
        }

        @Override
        public void info(Object... objects) {
            Log.i("print", join(objects));
        }

        @Override
        public void error(Object... objects) {
            Log.e("print", join(objects));
        }

        @Override
        public void trackEnterPrint() {
        }

        @Override
        public void trackSelectInterface(int printerTag) {
        }

        @Override
        public void logTime() {
        }

        @Override
        public void logImage(String imgPath) {
        }
    };
    /**
     * These five start null, so calls that go through them, such as saving a job or drawing a
     * barcode, throw NullPointerException until they are set.
     */
    public static PrinterStorage printerStorage;
    public static ByteFormatter eventCallback;
    public static ImageFileHandler imageFiles;
    public static BitmapProcessor bitmapProcessor;
    public static BarcodeGenerator barcodeGenerator;
    /**
     * Only whether it is null is read, by applyConfig.
     */
    public static Object logConfig;

    // ---- the names callers use for the callbacks above ----
    public static final Logger2 log = new LoggerProxy();
    /**
     * These aliases are the same LoggerProxy object, so each of them follows whatever logger holds
     * at the moment of the call.
     */
    public static final Logger2 LOGGER = log;
    public static final Logger2 L = log;
    public static final Barcodes barcodes = new Barcodes();
    public static final Barcodes barcodeConfig = barcodes;
    public static final Screen screen = new Screen();
    public static final Rasterizer rasterizer = new Rasterizer();
    public static final Rasterizer bitmapTool = rasterizer;
    public static final EventSink eventBus = new EventSink();
    public static final EventSink EVENT_BUS = eventBus;
    public static final EventSink STATUS_BUS = eventBus;
    public static final CloudPrinters printerRegistry = new CloudPrinters();

    /**
     * Copy-on-write, so job routing and isKeepAlive can iterate without the lock while
     * registration changes the list under it.
     */
    private final List<PrinterDevice> printers = new CopyOnWriteArrayList<>();
    /**
     * Keyed by instance, one worker per registered device: jobs for one printer run one at a time
     * in submit order, while different printers print in parallel.
     */
    private final Map<PrinterDevice, ExecutorService> workers = new IdentityHashMap<>();
    /**
     * The printers built from the settings, kept so that a changed address can unregister exactly
     * that instance.
     */
    private NetPrinter netPrinter;
    private BluetoothPrinter bluetoothPrinter;

    // ---- implemented by PrinterSetup ----
    public abstract ArrayList<String> getFooterLines(TextLayout layout, boolean newLine);

    public abstract ArrayList<String> getHeaderLines(TextLayout layout);

    public abstract List<SupportPrintType> getOrderPrintTypes(int orderType, int printerType, int tag, long key);

    /** The job types the device prints under the given key and printer tag (0 receipt, 1-3 kitchen). */
    public abstract List<SupportPrintType> getSupportPrintTypes(PrinterDevice device, long key, int tag);

    public abstract String convertText(String originStr);

    public abstract int getPrintCopies(long printKey);

    public abstract void deleteBleDevice(BleDeviceExt bleDeviceExt);

    public abstract ArrayList<BleDeviceExt> queryBleDevices(long key, boolean is3);

    /**
     * headerLines, buildHeaderLines and footerLines only pass through to the abstract methods.
     */
    public ArrayList<String> headerLines(TextLayout layout) {
        return getHeaderLines(layout);
    }

    public ArrayList<String> buildHeaderLines(TextLayout layout) {
        return getHeaderLines(layout);
    }

    public ArrayList<String> footerLines(TextLayout layout, boolean newLine) {
        return getFooterLines(layout, newLine);
    }

    // ---- printer registry ----

    /** Adds a printer; an equal one already registered is kept unless replace is set. */
    public synchronized void registerPrinter(PrinterDevice device, boolean replace) {
        // A match is the same instance or an equal one. Without replace, the first match returns
        // and nothing changes. With replace, each match is unregistered, its worker closing it,
        // before the new device is added.
        for (PrinterDevice old : printers) {
            if (old == device || old.equals(device)) {
                if (!replace) {
                    return;
                }
                unregister(old);
            }
        }
        printers.add(device);
        // Daemon threads, named after the printer, so idle workers don't keep the process alive.
        workers.put(device, Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "print-" + device.getPrinterName());
            t.setDaemon(true);
            return t;
        }));
    }

    public void connectPrinter(PrinterDevice device) {
        // Runs on the device's own worker, so connecting queues in order with its print jobs; an
        // unregistered device's task is dropped by submit.
        submit(device, () -> {
            if (device.connect()) {
                device.setPrinterState(1);
            } else {
                device.setPrinterState(4);
            }
        });
    }

    /** Drops the USB printers that the saved USB entry names. */
    public synchronized void removePrinter(SdkUsbInfo info) {
        // Iterating the copy-on-write snapshot, so unregistering inside the loop is allowed;
        // devices without a USB device are skipped.
        for (PrinterDevice device : printers) {
            if (device.getDevice() != null && device.getDevice().getVendorId() == info.getVendorId()
                    && device.getDevice().getProductId() == info.getProductId()) {
                unregister(device);
            }
        }
    }

    /**
     * A copy, so callers can't change the registry.
     */
    public List<PrinterDevice> getPrinters() {
        return new ArrayList<>(printers);
    }

    /** True while a Bluetooth printer is registered, which keeps the shared socket open. */
    public boolean isKeepAlive() {
        // Any registered BluetoothPrinter counts, not only the one made from the settings.
        for (PrinterDevice device : printers) {
            if (device instanceof BluetoothPrinter) {
                return true;
            }
        }
        return false;
    }

    private void unregister(PrinterDevice device) {
        printers.remove(device);
        ExecutorService worker = workers.remove(device);
        if (worker != null) {
            // close is queued before shutdown, which still lets queued tasks finish, so pending
            // jobs print before the device closes.
            worker.execute(device::close);
            worker.shutdown();
        }
    }

    private synchronized void submit(PrinterDevice device, Runnable task) {
        ExecutorService worker = workers.get(device);
        if (worker != null) {
            // Tasks for a device with no worker are silently dropped.
            worker.execute(task);
        }
    }

    /** Keeps a network and a Bluetooth receipt printer in step with the printer settings. */
    private synchronized void syncConfiguredPrinters() {
        // Runs before each job and support check, so a settings change takes effect on the next
        // print. An empty address removes the existing printer and builds none.
        String ip = AppSettings.getPrinterIp();
        if (netPrinter != null && !netPrinter.getIp().equals(ip)) {
            unregister(netPrinter);
            netPrinter = null;
        }
        if (netPrinter == null && !TextUtils.isEmpty(ip)) {
            netPrinter = new NetPrinter(ip);
            registerPrinter(netPrinter, true);
        }

        // With Bluetooth disabled the address is empty, so a registered Bluetooth printer is
        // dropped.
        String address = AppSettings.isBtEnable() ? AppSettings.getBtAddr() : "";
        if (bluetoothPrinter != null && !bluetoothPrinter.getAddress().equals(address)) {
            unregister(bluetoothPrinter);
            bluetoothPrinter = null;
        }
        if (bluetoothPrinter == null && !TextUtils.isEmpty(address)) {
            bluetoothPrinter = new BluetoothPrinter(address, 0, 0);
            registerPrinter(bluetoothPrinter, true);
            // Only the Bluetooth printer is connected here; the network printer is registered
            // without a connect call.
            connectPrinter(bluetoothPrinter);
        }
    }

    // ---- jobs ----

    public void addPrintJob(BasePrintJob job) {
        // addPrintJob, addJob and print all route under key 0; only sendExchangeReceipt passes a
        // printer uid.
        addJobToPrinter(job, 0L);
    }

    public void addJob(BasePrintJob job) {
        addJobToPrinter(job, 0L);
    }

    public void print(BasePrintJob job) {
        addJobToPrinter(job, 0L);
    }

    public void sendExchangeReceipt(BasePrintJob job, long printerUid) {
        addJobToPrinter(job, printerUid);
    }

    /**
     * Prints the job on every registered printer that takes its class under key; each such print
     * is kept in the job table (printerStorage) until it ends.
     */
    public void addJobToPrinter(BasePrintJob job, long key) {
        syncConfiguredPrinters();
        // A device matches when its listed types contain this pair of job class and key, so
        // SupportPrintType equality decides.
        SupportPrintType type = new SupportPrintType(job.getClass(), key);
        for (PrinterDevice device : printers) {
            if (supports(device, type)) {
                synchronized (this) {
                    // The device may have been unregistered since the unlocked snapshot was read.
                    // Without this check, a job would be stored whose task submit drops, and it
                    // would never be deleted.
                    if (!workers.containsKey(device)) {
                        continue;
                    }
                    SdkPrinterJob stored = new SdkPrinterJob(DecimalUtil.nextUid());
                    printerStorage.saveJob(stored);
                    submit(device, () -> runJob(device, job, stored));
                }
            }
        }
    }

    /** True when some registered printer takes the type. */
    public boolean isSupported(SupportPrintType type) {
        syncConfiguredPrinters();
        for (PrinterDevice device : printers) {
            if (supports(device, type)) {
                return true;
            }
        }
        return false;
    }

    private boolean supports(PrinterDevice device, SupportPrintType type) {
        // Each device is asked with its own uid and tag; a null answer means it takes nothing.
        List<SupportPrintType> types = getSupportPrintTypes(device, device.getPrinterUid(), device.getPrinterTag());
        return types != null && types.contains(type);
    }

    private void runJob(PrinterDevice device, BasePrintJob job, SdkPrinterJob stored) {
        try {
            // A false result is only logged; an exception is logged and sets the device's state to
            // 4.
            if (!device.handleJob(job)) {
                logger.error("print failed on " + device.getPrinterName() + ": " + job.getClass().getSimpleName());
            }
        } catch (Exception e) {
            logger.error("print failed on " + device.getPrinterName() + ": " + Log.getStackTraceString(e));
            device.setPrinterState(4);
        } finally {
            // The stored job is deleted however the print ends.
            printerStorage.deleteJob(stored);
        }
    }

    // ---- helpers for the printers ----

    /** Dots across the paper: 12 dots a character, so 32 give 384 (58 mm) and 48 give 576 (80 mm). */
    public static int getPrintWidth(PrinterDevice device) {
        return device.getLineCharCount() * 12;
    }

    /** Draws a line of text across the print width; align 0 left, 1 centre, 2 right. */
    public static Bitmap makeTextBitmap(String text, int align, PrinterDevice device) {
        int width = getPrintWidth(device);
        TextPaint paint = new TextPaint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(24.0f);
        paint.setAntiAlias(false);
        Paint.FontMetrics fm = paint.getFontMetrics();
        // The height spans ascent to descent, rounded up, plus 4 px; a baseline at -ascent + 2
        // leaves 2 px above and below.
        int height = (int) Math.ceil(fm.descent - fm.ascent) + 4;
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float textWidth = paint.measureText(text);
        // On 384 dots, a 100-px centred text starts at 142. Text wider than the paper is clamped
        // to start at 0 and is cut off on the right.
        float x = align == 1 ? (width - textWidth) / 2 : align == 2 ? width - textWidth : 0;
        canvas.drawText(text, Math.max(0, x), -fm.ascent + 2, paint);
        return bitmap;
    }

    public static Bitmap makeLineBitmap(String text, PrinterDevice device, boolean left) {
        // Every occurrence of the device's line end is removed; left draws left-aligned, otherwise
        // centred.
        return makeTextBitmap(text.replace(device.lineEnd, ""), left ? 0 : 1, device);
    }

    public static boolean isPrinterDevice(BluetoothDevice device) {
        return BluetoothPrinterChecker.isPrinter(device);
    }

    /** The SPP service when the device lists it, else the first service it lists, else SPP. */
    public static UUID getSppUuid(BluetoothDevice device) {
        ParcelUuid[] uuids = device.getUuids();
        // No listed services, such as a null array, falls back to SPP.
        if (uuids == null || uuids.length == 0) {
            return SPP_UUID;
        }
        for (ParcelUuid uuid : uuids) {
            if (SPP_UUID.equals(uuid.getUuid())) {
                return SPP_UUID;
            }
        }
        return uuids[0].getUuid();
    }

    public static UUID getServiceUuid(BluetoothDevice device) {
        return getSppUuid(device);
    }

    /** Print logging follows whether a log configuration was given. */
    public static void applyConfig() {
        AppConfig.printLogEnabled = logConfig != null;
    }

    private static String join(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            // Throwables become stack traces and null becomes "null"; parts are joined with no
            // separator, so ("a", 1) gives "a1".
            sb.append(o instanceof Throwable ? Log.getStackTraceString((Throwable) o) : String.valueOf(o));
        }
        return sb.toString();
    }

    /**
     * Reads the static logger on every call, so replacing logger redirects all existing aliases.
     */
    private static class LoggerProxy implements Logger2 {
        @Override
        public void debug(Object... objects) {
            logger.debug(objects);
        }

        @Override
        public void info(Object... objects) {
            logger.info(objects);
        }

        @Override
        public void error(Object... objects) {
            logger.error(objects);
        }

        @Override
        public void trackEnterPrint() {
            logger.trackEnterPrint();
        }

        @Override
        public void trackSelectInterface(int printerTag) {
            logger.trackSelectInterface(printerTag);
        }

        @Override
        public void logTime() {
            logger.logTime();
        }

        @Override
        public void logImage(String imgPath) {
            logger.logImage(imgPath);
        }
    }

    /** Barcodes and QR codes through barcodeGenerator. */
    public static class Barcodes {
        public boolean isValidBarcode(String s) {
            return barcodeGenerator.isBarcodePrintable(s);
        }

        public int getDefaultSize() {
            return barcodeGenerator.getQrWidth();
        }

        public int getScale() {
            // getDefaultSize, getScale, getBarcodeSize and getModuleSize all return the same QR
            // width from barcodeGenerator.
            return barcodeGenerator.getQrWidth();
        }

        public int getBarcodeSize() {
            return barcodeGenerator.getQrWidth();
        }

        public int getModuleSize() {
            return barcodeGenerator.getQrWidth();
        }

        public Bitmap encodeQr(String content, int size) {
            return barcodeGenerator.createQrCode(content, size);
        }

        public Bitmap encodeBarcode(String content, int width) {
            // The height is fixed at 80 and the last flag is false, whatever the caller wants.
            return barcodeGenerator.createBarcode(content, width, 80, false);
        }

        public Bitmap renderText(String text, int width, int height, boolean showDigits, TextPaint paint) {
            return barcodeGenerator.createBarcodeWithText(text, width, height, showDigits, paint);
        }
    }

    /** The largest image the printer takes, through eventCallback. */
    public static class Screen {
        public Point getScreenSize() {
            return eventCallback.getImageSize();
        }

        public void reportOversize(int width, int height) {
            // Only logs the limit; nothing is resized here.
            logger.error("image larger than " + width + "x" + height);
        }
    }

    /** Image conversion through bitmapProcessor. */
    public static class Rasterizer {
        public Bitmap toRaster(Bitmap bitmap) {
            return bitmapProcessor.toGray(bitmap);
        }

        public byte[] toBmpBytes(Bitmap bitmap, int weight, String target) {
            return bitmapProcessor.dither(bitmap, weight, target);
        }
    }

    /** Posts events to the app's bus through eventCallback. */
    public static class EventSink {
        public void post(Object event) {
            // Throws NullPointerException until eventCallback is installed.
            eventCallback.post(event);
        }
    }

    /** Saves cloud printer settings through printerStorage. */
    public static class CloudPrinters {
        public void register(SdkCloudPrinter cloudPrinter) {
            // Goes straight to printerStorage; nothing is added to the printer list.
            printerStorage.saveCloudPrinter(cloudPrinter);
        }
    }
}
