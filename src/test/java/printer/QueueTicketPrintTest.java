package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Looper;
import android.os.Parcelable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Base64;

import javax.imageio.ImageIO;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.FoodPickNumberReceipt;
import cn.valririo.www.hardware.printer.oject.QueueNumberReceipt;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.vo.FoodPickNumberResult;
import cn.valririo.www.vo.SdkPrinterImage;
import cn.valririo.www.vo.SdkUser;
import printerstub.NetworkPrinterStub;
import usb.printer.UsbPrinterManager;

/** A queue ticket goes through the print hub to the network printer the settings name. */
@RunWith(RobolectricTestRunner.class)
public class QueueTicketPrintTest {
    private static final String QR = "https://queue.example/queue";
    private static final String BT = "00:11:22:33:44:55";
    private static final byte[] BAND_40 = {0x1B, 0x2A, 0x21, 40, 0};
    private NetworkPrinterStub printer;

    @Before
    public void setUp() throws Exception {
        printer = new NetworkPrinterStub("127.0.9.1", 9100);
        KeyValueStore.putString("printer_ip_info", "127.0.9.1");
        AppSettings.setShopName("小馆子");
        AppSettings.setShopTel("020-1234");
        ConfigLoader.businessType = 1;
        ConfigLoader.storeDomain = "queue.example";
        ConfigLoader.queueQrcodeUrl = QR;
        RamStatic.valririoAccount = new ValririoAccount("shop", "secret", true);
        PrinterSetup.initPrinterGlobals();
    }

    @After
    public void tearDown() throws Exception {
        printer.close();
        AppSettings.setBtEnable(false);
        AppConfig.bluetoothSocket = null;
        AppConfig.holder = null;
    }

    private static SyncQueueNumberRecord record() {
        SyncQueueNumberRecord record = new SyncQueueNumberRecord();
        record.setQueueNumberPrefix("A");
        record.setQueueNumber(12);
        record.setTel("13800000000");
        record.setCurrentPeopleNumber(4);
        record.setWaitingCount(3);
        record.setDateTime("2024-05-01 12:00:00");
        return record;
    }

    @Test
    public void ticketReachesTheNetworkPrinterAsEscPos() throws Exception {
        AppConfig.printer.addPrintJob(new QueueNumberReceipt(record()));

        List<byte[]> jobs = printer.awaitJobs(1, 30000);
        assertEquals(1, jobs.size());
        byte[] bytes = jobs.get(0);
        int qr = indexOf(bytes, new byte[]{0x1B, 0x2A, 0x21}, 0);
        assertTrue("ESC * bit image for the QR code", qr > 0);
        String text = new String(bytes, 0, qr, Charset.forName("GB18030"));

        assertEquals(0, indexOf(bytes, new byte[]{0x1B, 0x40}, 0));
        assertTrue(text.contains("小馆子"));
        assertTrue(text.contains("\u001D!\u0011\u001BE\u0001A12\u001D!\u0000"));
        assertTrue(text.contains("就餐人数：4人，还需等待3桌客人"));
        assertEquals(QR, decodeQr(bytes, qr));
        assertTrue("GS V cut", indexOf(bytes, new byte[]{0x1D, 0x56, 0x00}, qr) > qr);
    }

    @Test
    public void labelPrinterDoesNotTakeTheTicket() throws Exception {
        LabelDevice label = new LabelDevice();
        AppConfig.holder.registerPrinter(label, true);
        QueueNumberReceipt receipt = new QueueNumberReceipt(record());

        assertFalse(AppConfig.holder.getSupportPrintTypes(label, 0, 0)
                .contains(new SupportPrintType(QueueNumberReceipt.class, 0)));
        AppConfig.printer.addPrintJob(receipt);

        assertEquals(1, printer.awaitJobs(1, 30000).size());
        assertTrue(label.printed.isEmpty());
    }

    @Test
    public void foodTicketWithItsCodeImageReachesTheBluetoothPrinter() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BT)).setName("BT-58");
        AppSettings.setBtAddr(BT);
        AppSettings.setBtEnable(true);
        RamStatic.user = new SdkUser();
        RamStatic.user.setCompany("小馆子");
        // the server's sun code: a 40 x 30 PNG
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", png);
        String sunCode = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());

        AppConfig.logHolder.addPrintJob(new FoodPickNumberReceipt(new FoodPickNumberResult(
                "B07", 0L, 0, null, null, "12:00", 4, 0, "小桌", 2, 5, sunCode)));

        for (int i = 0; i < 300 && AppConfig.bluetoothSocket == null; i++) {
            Thread.sleep(100);
        }
        byte[] bytes = readUntilCut(shadowOf(AppConfig.bluetoothSocket).getOutputStreamSink());
        int image = indexOf(bytes, BAND_40, 0);
        assertTrue("ESC * bands 40 dots wide", image > 0);
        String text = new String(bytes, 0, image, Charset.forName("GB18030"));
        assertTrue(text, text.contains("B07") && text.contains("用餐人数:4 人,桌型：小桌"));
        assertTrue(text, text.contains("还需等待2桌,预计等待时间:15"));
        int band = 5 + 40 * 3 + 2;
        assertEquals("30 rows take two bands of 24 dots", image + band, indexOf(bytes, BAND_40, image + 1));
        assertEquals(-1, indexOf(bytes, BAND_40, image + band + 1));
        assertTrue("GS V cut", indexOf(bytes, new byte[]{0x1D, 0x56, 0x00}, image) > image);
    }

    @Test
    public void imagesWhoseFilesDoNotDecodeAreSkippedAndTheLinesAfterThemPrint() throws Exception {
        File bad = File.createTempFile("logo", ".png");
        Files.write(bad.toPath(), "not an image".getBytes());
        // as on a device, a file that is no image decodes to null
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        SdkPrinterImage logo = new SdkPrinterImage();
        logo.setImageName("logo");
        logo.setImagePath(bad.getName());
        AppConfig.logoEnabled = true;
        AppConfig.logoDir = bad.getParent() + "/";
        AppConfig.imageList = new ArrayList<>(Arrays.asList(logo));
        try {
            BasePrintJob job = new BasePrintJob() {
                @Override
                public List<String> toPrintStrings(PrinterDevice printer) {
                    return new ArrayList<>(Arrays.asList("#IMG{logo}\n", "#img-bmp{" + bad.getPath() + "}\n", "after the images\n"));
                }
            };
            new NetPrinter("127.0.9.1").handleJob(job);

            List<byte[]> jobs = printer.awaitJobs(1, 30000);
            assertEquals(1, jobs.size());
            assertTrue(new String(jobs.get(0), Charset.forName("GB18030")).contains("after the images"));
        } finally {
            AppConfig.logoEnabled = false;
            AppConfig.imageList = null;
        }
    }

    @Test
    public void ticketReachesTheUsbPrinterAllowedAtStart() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(usb).addOrUpdateUsbDevice(usbPrinter(), true);
        // the start: attached printers are listed, then the sign-in sets up printing
        AppConfig.holder = null;
        PrinterSetup.syncUsbDevices();
        PrinterSetup.initPrinterGlobals();

        AppConfig.printer.addPrintJob(new QueueNumberReceipt(record()));

        PrinterDevice device = null;
        for (PrinterDevice d : AppConfig.holder.getPrinters()) {
            device = d instanceof EscPosUsbPrinter ? d : device;
        }
        UsbDeviceConnection connection = null;
        for (int i = 0; i < 300 && connection == null; i++) {
            Thread.sleep(100);
            connection = ReflectionHelpers.getField(device, "connection");
        }
        byte[] bytes = readUntilCut(shadowOf(connection).getOutgoingDataStream());
        assertEquals(0, indexOf(bytes, new byte[]{0x1B, 0x40}, 0));
        String text = new String(bytes, Charset.forName("GB18030"));
        assertTrue(text, text.contains("\u001BE\u0001A12") && text.contains("小馆子"));
    }

    @Test
    public void usbPrinterPluggedInWhileAnotherIsBeingUnpluggedIsRegisteredAndTheOtherRemoved() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice first = usbPrinter();
        UsbDevice second = usbPrinter("/dev/bus/usb/001/003", 0x5012);
        startWithUsbPrinters(usb, first, second, false);

        // the first printer is unplugged, and within the delay the second, now allowed, is plugged in
        shadowOf(usb).removeUsbDevice(first);
        UsbPrinterManager.onUsbEvent(first, 12);
        shadowOf(usb).addOrUpdateUsbDevice(second, true);
        UsbPrinterManager.onUsbEvent(second, 11);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        List<UsbDevice> registered = new ArrayList<>();
        for (PrinterDevice d : AppConfig.holder.getPrinters()) {
            if (d.getDevice() != null) {
                registered.add(d.getDevice());
            }
        }
        assertFalse(registered.contains(first));
        assertTrue(registered.contains(second));
    }

    @Test
    public void twoUsbPrintersUnpluggedWithinTheDelayAreBothRemoved() throws Exception {
        UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        UsbDevice first = usbPrinter();
        UsbDevice second = usbPrinter("/dev/bus/usb/001/003", 0x5012);
        startWithUsbPrinters(usb, first, second, true);

        UsbPrinterManager.onUsbEvent(first, 12);
        UsbPrinterManager.onUsbEvent(second, 12);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        for (PrinterDevice d : AppConfig.holder.getPrinters()) {
            assertEquals(null, d.getDevice());
        }
    }

    /** Both printers plugged in (the second allowed or not), then the printer setup of the start. */
    private static void startWithUsbPrinters(UsbManager usb, UsbDevice first, UsbDevice second, boolean secondAllowed) {
        shadowOf(usb).addOrUpdateUsbDevice(first, true);
        shadowOf(usb).addOrUpdateUsbDevice(second, secondAllowed);
        AppConfig.holder = null;
        PrinterSetup.syncUsbDevices();
        PrinterSetup.initPrinterGlobals();
    }

    private static byte[] readUntilCut(InputStream sink) throws Exception {
        ByteArrayOutputStream got = new ByteArrayOutputStream();
        long end = System.currentTimeMillis() + 30000;
        while (indexOf(got.toByteArray(), new byte[]{0x1D, 0x56, 0x00}, 0) < 0 && System.currentTimeMillis() < end) {
            int n = sink.available();
            if (n > 0) {
                byte[] chunk = new byte[n];
                got.write(chunk, 0, sink.read(chunk));
            } else {
                Thread.sleep(20);
            }
        }
        return got.toByteArray();
    }

    /** A USB device with a printer interface (class 7) and a bulk OUT endpoint. */
    private static UsbDevice usbPrinter() throws Exception {
        return usbPrinter("/dev/bus/usb/001/002", 0x5011);
    }

    private static UsbDevice usbPrinter(String name, int productId) throws Exception {
        UsbEndpoint out = ReflectionHelpers.callConstructor(UsbEndpoint.class, from(int.class, 0x01),
                from(int.class, UsbConstants.USB_ENDPOINT_XFER_BULK), from(int.class, 64), from(int.class, 0));
        UsbInterface printer = ReflectionHelpers.callConstructor(UsbInterface.class, from(int.class, 0), from(int.class, 0),
                from(String.class, "printer"), from(int.class, UsbConstants.USB_CLASS_PRINTER), from(int.class, 1), from(int.class, 2));
        ReflectionHelpers.callInstanceMethod(printer, "setEndpoints", from(Parcelable[].class, new Parcelable[]{out}));
        UsbConfiguration config = ReflectionHelpers.callConstructor(UsbConfiguration.class, from(int.class, 1),
                from(String.class, "cfg"), from(int.class, 0), from(int.class, 0));
        ReflectionHelpers.callInstanceMethod(config, "setInterfaces", from(Parcelable[].class, new Parcelable[]{printer}));
        Object builder = ReflectionHelpers.callConstructor(Class.forName("android.hardware.usb.UsbDevice$Builder"),
                from(String.class, name), from(int.class, 0x0416), from(int.class, productId),
                from(int.class, 0), from(int.class, 0), from(int.class, 0), from(String.class, "POS"), from(String.class, "POS58"),
                from(String.class, "1.0"), from(UsbConfiguration[].class, new UsbConfiguration[]{config}), from(String.class, "1"),
                from(boolean.class, false), from(boolean.class, false), from(boolean.class, false), from(boolean.class, false),
                from(boolean.class, false));
        Class<?> reader = Class.forName("android.hardware.usb.IUsbSerialReader");
        return ReflectionHelpers.callInstanceMethod(builder, "build", from(reader,
                Proxy.newProxyInstance(reader.getClassLoader(), new Class<?>[]{reader}, (proxy, method, args) -> null)));
    }

    /** A label printer: not an ESC/POS receipt printer. */
    private static class LabelDevice extends PrinterDevice {
        final List<BasePrintJob> printed = new ArrayList<>();

        @Override
        public boolean print(BasePrintJob job) {
            printed.add(job);
            return true;
        }
    }

    /** Rebuilds the ESC * 33 bands (24 dots a column, LF after each) from start and reads the QR. */
    public static String decodeQr(byte[] b, int start) throws Exception {
        int width = (b[start + 3] & 0xFF) + (b[start + 4] & 0xFF) * 256;
        List<boolean[][]> bands = new ArrayList<>();
        int p = start;
        while (p >= 0 && p + 5 <= b.length && b[p] == 0x1B && b[p + 1] == 0x2A) {
            boolean[][] band = new boolean[24][width];
            p += 5;
            for (int x = 0; x < width; x++, p += 3) {
                for (int k = 0; k < 24; k++) {
                    band[k][x] = (b[p + k / 8] & (0x80 >> (k % 8))) != 0;
                }
            }
            bands.add(band);
            p += 2; // CR LF
        }
        int height = bands.size() * 24;
        int[] pixels = new int[width * height];
        for (int i = 0; i < bands.size(); i++) {
            for (int k = 0; k < 24; k++) {
                for (int x = 0; x < width; x++) {
                    pixels[(i * 24 + k) * width + x] = bands.get(i)[k][x] ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
        }
        // a quiet zone around the code for the reader
        int pad = 16;
        int w2 = width + 2 * pad;
        int h2 = height + 2 * pad;
        int[] framed = new int[w2 * h2];
        java.util.Arrays.fill(framed, 0xFFFFFFFF);
        for (int y = 0; y < height; y++) {
            System.arraycopy(pixels, y * width, framed, (y + pad) * w2 + pad, width);
        }
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w2, h2, framed)));
        return new QRCodeReader().decode(bitmap).getText();
    }

    public static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
