/*
 * Starts a JDK HttpServer on a loopback port and points AppConfig.serverUrl at it, so the cloud
 * printer classes post their jobs there. The handler queues each request as its path, a "?" and
 * the URL-decoded body, then replies with whatever the current test put in answer. Each test sends
 * one job and takes the request from the queue with a timeout. It then watches the job's retry
 * flag and status to see how the printer class handled the reply.
 */
package cloudclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import cn.valririo.www.hardware.printer.oject.PlainTextPrinter;
import cn.valririo.www.hardware.printer.oject.PrintJobConfig;
import cn.valririo.www.mo.SdkCloudPrinter;
import printer.CloudTagPrinter;
import printer.CloudTextPrinter2;
import printer.PrinterDevice;

/** A cloud printer sends its job to the server address of the settings, here a loopback stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CloudPrintTest {
    /**
     * The server is created anew in setUp and stopped in tearDown for every test.
     */
    private HttpServer server;
    /**
     * The server's thread fills this queue and the test thread drains it. poll with a timeout
     * waits for the request to arrive.
     */
    private final BlockingQueue<String> bodies = new LinkedBlockingQueue<>();
    /**
     * The test thread writes this field and the handler thread reads it, so it is volatile. Every
     * test sets it before sending its job.
     */
    private volatile String answer;

    @Before
    public void setUp() throws Exception {
        AppConfig.context = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port; the port actually bound is read back when
        // serverUrl is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            // Decoding the form body lets contains checks see fields such as printerUid=7 and the
            // job text in plain form.
            bodies.add(exchange.getRequestURI().getPath() + "?" + URLDecoder.decode(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), "UTF-8"));
            byte[] reply = answer.getBytes(StandardCharsets.UTF_8);
            // The content length is the reply's byte length, which differs from its character
            // count for non-ASCII text.
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        server.start();
        // The asserted request paths start with "/" plus a path constant, which matches this base
        // URL's root.
        AppConfig.serverUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Sends a plain-text job through a CloudTagPrinter for the account with uid 7 and brand 1. It
     * returns the job so the caller can check its retry flag and status once the reply has been
     * handled.
     */
    private PlainTextPrinter print(String text) throws Exception {
        SdkCloudPrinter account = new Gson().fromJson("{\"uid\":7,\"brand\":1}", SdkCloudPrinter.class);
        PlainTextPrinter job = new PlainTextPrinter();
        job.setText(text);
        new CloudTagPrinter(0, account).print(job);
        return job;
    }

    @Test
    public void receiptGoesToThePrintAddressInTheBrandsTags() throws Exception {
        // A ret of 0 is the reply this test treats as accepted.
        answer = "{\"ret\":0,\"data\":\"7_20240501_1\"}";
        PlainTextPrinter job = print("取餐号 A12");

        String request = bodies.poll(10, TimeUnit.SECONDS);
        assertTrue(request, request.startsWith("/" + CloudClient.PRINT_PATH + "?"));
        assertTrue(request, request.contains("printerUid=7") && request.contains("brand=1"));
        assertTrue(request, request.contains("content=取餐号 A12"));
        // Gives the reply time to be handled before checking that the job was not marked for
        // retry.
        Thread.sleep(300);
        assertFalse(job.isRetryPrint());
    }

    @Test
    public void refusedPrintIsKeptForRetry() throws Exception {
        answer = "{\"ret\":1001,\"data\":\"\"}";
        PlainTextPrinter job = print("A13");

        assertTrue(bodies.poll(10, TimeUnit.SECONDS) != null);
        // Polls the flag up to 50 times at 100 ms each, about five seconds, before the final
        // assertion.
        for (int i = 0; i < 50 && !job.isRetryPrint(); i++) {
            Thread.sleep(100);
        }
        assertTrue(job.isRetryPrint());
        // The refused job is left with status 0 as well as being flagged for retry.
        assertEquals(0, job.getStatus());
    }

    @Test
    public void refusedLabelImageOfBrand5IsKeptForRetry() throws Exception {
        // Here the refusal comes in a code field rather than in ret.
        answer = "{\"code\":1001}";
        SdkCloudPrinter account = new Gson().fromJson("{\"uid\":8,\"brand\":5}", SdkCloudPrinter.class);
        // a label drawn from a JSON template (print type 1) goes out as an image
        PrintJobConfig job = new PrintJobConfig() {
            {
                printType = 1;
            }

            @Override
            public List<String> toPrintStrings(PrinterDevice printer) {
                return new ArrayList<>(Arrays.asList("[{\"text\":\"奶茶\",\"x\":2,\"y\":2}]", "finish"));
            }
        };
        new CloudTextPrinter2(account).print(job);

        String request = bodies.poll(10, TimeUnit.SECONDS);
        // The label from the brand 5 account goes to the label image path, not to the print path.
        assertTrue(request, request.startsWith("/" + CloudClient.LABEL_IMAGE_PATH + "?") && request.contains("brand=5"));
        for (int i = 0; i < 50 && !job.isRetryPrint(); i++) {
            Thread.sleep(100);
        }
        assertTrue(job.isRetryPrint());
        assertEquals(0, job.getStatus());
    }
}
