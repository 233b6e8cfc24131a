package printer;

import static org.junit.Assert.assertTrue;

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
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.operatelog.KeyValueStore;
import cn.valririo.www.hardware.printer.oject.LabelPrinter;
import cn.valririo.www.mo.Product;
import cn.valririo.www.mo.Ticket;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkTicket;
import printerstub.NetworkPrinterStub;

/** Job P2: the hub sends a label job to the label printer (TSC) and not to the receipt printer. */
@RunWith(RobolectricTestRunner.class)
public class LabelRoutingTest {
    private NetworkPrinterStub receiptPrinter;
    private File labelPort;

    @Before
    public void setUp() throws Exception {
        receiptPrinter = new NetworkPrinterStub("127.0.9.2", 9100);
        KeyValueStore.putString("printer_ip_info", "127.0.9.2");
        RamStatic.valririoAccount = new ValririoAccount("shop", "secret", true);
        PrinterSetup.initPrinterGlobals();
        labelPort = File.createTempFile("label", ".port");
    }

    @After
    public void tearDown() throws Exception {
        receiptPrinter.close();
        AppConfig.holder = null;
        labelPort.delete();
    }

    @Test
    public void labelJobReachesTheLabelPrinterOnly() throws Exception {
        SerialLabelPrinter label = new SerialLabelPrinter(labelPort.getPath());
        AppConfig.holder.registerPrinter(label, true);
        AppConfig.holder.connectPrinter(label);

        SdkTicket sdkTicket = new SdkTicket(1L);
        sdkTicket.setSn("202405010001");
        Ticket ticket = new Ticket();
        ticket.setSdkTicket(sdkTicket);
        Product tea = new Product(new Gson().fromJson("{\"uid\":3,\"name\":\"奶茶\",\"sellPrice\":9,\"attribute1\":\"y\"}", SdkProduct.class), BigDecimal.ONE);
        AppConfig.printer.addPrintJob(new LabelPrinter(ticket, new ArrayList<>(Arrays.asList(tea))));

        String tsc = "";
        for (int i = 0; i < 300 && !tsc.contains("PRINT 1,1"); i++) {
            Thread.sleep(100);
            tsc = new String(Files.readAllBytes(labelPort.toPath()), Charset.forName("GB18030"));
        }
        assertTrue(tsc, tsc.startsWith("SIZE "));
        assertTrue(tsc, tsc.contains("CLS\r\n"));
        assertTrue(tsc, tsc.contains("奶茶") && tsc.contains("TEXT "));
        assertTrue(tsc, tsc.contains("PRINT 1,1\r\n"));
        assertTrue("the receipt printer got nothing", receiptPrinter.awaitJobs(1, 2000).isEmpty());
    }
}
