/*
 * Drives label jobs through the shared print hub to a serial label printer that writes into a
 * temporary file, then reads that file back as GB18030 text and checks the TSC commands in it.
 * setUp starts a network receipt printer listener, stores its address as the printer IP, signs in
 * an account and builds the printer globals, which give AppConfig.holder and AppConfig.printer;
 * tearDown closes the listener, clears the holder and deletes the file. Jobs are added to
 * AppConfig.printer and printed asynchronously, so each test polls the file until the expected
 * PRINT commands appear.
 */
package printer;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.tables.DatabaseHelper;
import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import cn.valririo.www.hardware.printer.oject.BasePrintJob;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.hardware.printer.oject.ProductLabelPrinter2;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkLabelPrintingTemplate;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import cn.valririo.www.vo.SdkUser;
import prefs.PrefStore;
import printerstub.NetworkPrinterStub;

/** The hub sends a label job to the label printer (TSC) and not to the receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class LabelRoutingTest {
    /**
     * Listens where the stored receipt printer address points, so a label job wrongly routed to
     * the receipt printer would show up as a received job.
     */
    private NetworkPrinterStub receiptPrinter;
    /**
     * The file the serial label printer writes its TSC bytes into, read back by the tests.
     */
    private File labelPort;

    @Before
    public void setUp() throws Exception {
        receiptPrinter = new NetworkPrinterStub("127.0.9.2", 9100);
        // Stored before initPrinterGlobals so the hub it builds has a receipt printer that the
        // label job could be sent to.
        KeyValueStore.putString("printer_ip_info", "127.0.9.2");
        RamStatic.valririoAccount = new ValririoAccount("shop", "secret", true);
        PrinterSetup.initPrinterGlobals();
        // A new temporary file per test, so one test's TSC text never mixes with another's.
        labelPort = File.createTempFile("label", ".port");
    }

    @After
    public void tearDown() throws Exception {
        receiptPrinter.close();
        // Cleared so the next setUp builds a fresh holder without this test's registered label
        // printer.
        AppConfig.holder = null;
        labelPort.delete();
    }

    @Test
    public void labelJobReachesTheLabelPrinterOnly() throws Exception {
        String tsc = printLabelOf("奶茶");
        // TSC text opens with the SIZE command, clears the buffer with CLS, writes the name with
        // TEXT and ends with PRINT 1,1, one set of one copy.
        assertTrue(tsc, tsc.startsWith("SIZE "));
        assertTrue(tsc, tsc.contains("CLS\r\n"));
        assertTrue(tsc, tsc.contains("奶茶") && tsc.contains("TEXT "));
        assertTrue(tsc, tsc.contains("PRINT 1,1\r\n"));
        // awaitJobs waits up to 2 s for one job; an empty list means the receipt printer received
        // nothing.
        assertTrue("the receipt printer got nothing", receiptPrinter.awaitJobs(1, 2000).isEmpty());
    }

    @Test
    public void quotesInAProductNameStayInsideTheTextCommand() throws Exception {
        String tsc = printLabelOf("\"招牌\"奶茶");
        // TSPL writes a double quote inside a string as \["]
        assertTrue(tsc, tsc.contains("\\[\"]招牌\\[\"]奶茶") && !tsc.contains("\"招牌\"奶茶"));
    }

    /** A label job for one product of the given name through the print hub; the TSC text the label printer got. */
    private String printLabelOf(String name) throws Exception {
        SerialLabelPrinter label = new SerialLabelPrinter(labelPort.getPath());
        AppConfig.holder.registerPrinter(label, true);
        AppConfig.holder.connectPrinter(label);

        SdkTicket sdkTicket = new SdkTicket(1L);
        sdkTicket.setSn("202405010001");
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        // The name goes through Gson.toJson so quotes in it are escaped inside the JSON, as the
        // quoted-name test needs.
        Product tea = new Product(new Gson().fromJson("{\"uid\":3,\"name\":" + new Gson().toJson(name) + ",\"sellPrice\":9,\"attribute1\":\"y\"}", SdkProduct.class), BigDecimal.ONE);
        AppConfig.printer.addPrintJob(new LabelPrinter(ticket, new ArrayList<>(Arrays.asList(tea))));

        String tsc = "";
        // Polls up to 300 times at 100 ms, about 30 s; if PRINT 1,1 never appears the partial text
        // is returned and the caller's assertions print it.
        for (int i = 0; i < 300 && !tsc.contains("PRINT 1,1"); i++) {
            Thread.sleep(100);
            // Decoded as GB18030 so the Chinese product names written by the printer compare equal
            // to the test's strings.
            tsc = new String(Files.readAllBytes(labelPort.toPath()), Charset.forName("GB18030"));
        }
        return tsc;
    }

    @Test
    public void templateDirectionAndBarcodeFormatStoredAsTheLoaderReadsThemReachTheLabelPrinter() throws Exception {
        // two receipt label templates; the server made uid 8 the default (as the sync stores it)
        for (long uid = 7; uid <= 8; uid++) {
            ContentValues template = new ContentValues();
            template.put("uid", uid);
            template.put("labelType", 1);
            template.put("isDefault", uid == 7 ? 1 : 0);
            template.put("template", (uid == 7 ? "旧 " : "杯贴 ") + "#{商品名称}");
            DatabaseHelper.getDatabase().insert("labelprintingtemplate", null, template);
        }
        AppSettings.setDefaultLabelTemplateUid(8);
        // Reverse printing is switched on and the assertion expects DIRECTION 0, not DIRECTION 1,
        // on the label.
        AppSettings.setLabelReversePrint(true);
        PrefStore.put("barcodeFormatIndex", 1);
        RamStatic.user = new SdkUser();
        // loadAll reads the template, direction and barcode format before initPrinterGlobals
        // builds the hub and the label printer is registered, so the printer sees the loaded
        // settings.
        ConfigLoader.loadAll();
        PrinterSetup.initPrinterGlobals();
        SerialLabelPrinter label = new SerialLabelPrinter(labelPort.getPath());
        AppConfig.holder.registerPrinter(label, true);
        AppConfig.holder.connectPrinter(label);

        SdkTicket sdkTicket = new SdkTicket(1L);
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        Product tea = new Product(new Gson().fromJson("{\"uid\":3,\"name\":\"奶茶\",\"sellPrice\":9,\"attribute1\":\"y\"}", SdkProduct.class), BigDecimal.ONE);
        AppConfig.printer.addPrintJob(new ProductLabelPrinter2(ticket, new ArrayList<>(Arrays.asList(tea)), 0L));
        // 0.5 kg of apples, code 12345: a scale barcode in layout 1 (FFWWWWWNNNNNC)
        Product apples = new Product(new Gson().fromJson("{\"uid\":4,\"name\":\"苹果\",\"barcode\":\"12345\",\"isWeighing\":1,\"baseUnitName\":\"kg\"}", SdkProduct.class), new BigDecimal("0.5"));
        apples.setAmount(new BigDecimal("5.00"));
        ProductListPrinter list = new ProductListPrinter(new ArrayList<>(Arrays.asList(apples)));
        AppConfig.printer.addPrintJob(list);

        String tsc = "";
        // Waits for QRCODE, which comes from the product list job queued after the tea label, so
        // the file holds both jobs' output.
        for (int i = 0; i < 300 && !tsc.contains("QRCODE"); i++) {
            Thread.sleep(100);
            tsc = new String(Files.readAllBytes(labelPort.toPath()), Charset.forName("GB18030"));
        }
        assertTrue(tsc, tsc.contains("DIRECTION 0\r\n") && !tsc.contains("DIRECTION 1"));
        assertTrue(tsc, tsc.contains("杯贴 奶茶") && !tsc.contains("旧 "));
        assertTrue(tsc, tsc.contains("QRCODE ") && tsc.contains(",\"2012345005006\""));
    }

    @Test
    public void labelsOfATicketAreNumberedAcrossItsProducts() throws Exception {
        // Two teas and one cake give three labels, so the marks run 1/3, 2/3 and 3/3 across both
        // products.
        Product tea = new Product(new Gson().fromJson("{\"uid\":3,\"name\":\"奶茶\",\"sellPrice\":9,\"attribute1\":\"y\"}", SdkProduct.class), new BigDecimal(2));
        Product cake = new Product(new Gson().fromJson("{\"uid\":5,\"name\":\"蛋糕\",\"sellPrice\":12,\"attribute1\":\"y\"}", SdkProduct.class), BigDecimal.ONE);
        String tsc = printed(new LabelPrinter(ticket(), new ArrayList<>(Arrays.asList(tea, cake))), 3);
        assertTrue(tsc, tsc.contains("1/3") && tsc.contains("2/3") && tsc.contains("3/3"));
    }

    @Test
    public void teaMachineCodeFillsATagTemplateWithoutFlavourCodes() throws Exception {
        // The template prints the name and the tea machine QR code; with tagTemplate set, the QR
        // content is that tag template filled in, T followed by the name.
        SdkLabelPrintingTemplate template = new Gson().fromJson("{\"uid\":9,\"labelType\":1,\"template\":\"#{商品名称}\\n#{制茶机二维码}\\n\"}", SdkLabelPrintingTemplate.class);
        ConfigLoader.labelTemplate = template;
        ConfigLoader.labelPrinterSetting = template;
        ConfigLoader.tagTemplate = "T#{商品名称}";
        try {
            Product tea = new Product(new Gson().fromJson("{\"uid\":3,\"name\":\"奶茶\",\"sellPrice\":9,\"attribute1\":\"y\"}", SdkProduct.class), BigDecimal.ONE);
            String tsc = printed(new ProductLabelPrinter2(ticket(), new ArrayList<>(Arrays.asList(tea)), 0L), 1);
            assertTrue(tsc, tsc.contains("QRCODE ") && tsc.contains(",\"T奶茶\""));
        } finally {
            ConfigLoader.labelTemplate = null;
            ConfigLoader.labelPrinterSetting = null;
            ConfigLoader.tagTemplate = null;
        }
    }

    private static Ticket ticket() {
        SdkTicket sdkTicket = new SdkTicket(1L);
        sdkTicket.setSn("202405010001");
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        return ticket;
    }

    /** The TSC text the label printer got for the job, once it printed the given number of labels. */
    private String printed(BasePrintJob job, int labels) throws Exception {
        SerialLabelPrinter label = new SerialLabelPrinter(labelPort.getPath());
        AppConfig.holder.registerPrinter(label, true);
        AppConfig.holder.connectPrinter(label);
        AppConfig.printer.addPrintJob(job);
        String tsc = "";
        // split with limit -1 keeps trailing empty parts, so n occurrences of PRINT 1,1 give n + 1
        // parts; for labels = 3 polling stops once the length reaches 4.
        for (int i = 0; i < 300 && tsc.split("PRINT 1,1", -1).length <= labels; i++) {
            Thread.sleep(100);
            tsc = new String(Files.readAllBytes(labelPort.toPath()), Charset.forName("GB18030"));
        }
        return tsc;
    }
}
