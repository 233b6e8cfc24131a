package printer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import app.config.AppConfig;
import app.hang.AppLogHolder;
import app.hang.Logger2;
import cn.valririo.www.hardware.printer.oject.PlainTextPrinter;

/** The XP kitchen printer sends its job to a loopback stand-in that answers the status queries. */
@RunWith(RobolectricTestRunner.class)
public class XpNetPrinterTest {
    private ServerSocket server;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();
    private Logger2 logger;
    private PrinterSocket socket;
    private Thread printing;

    @Before
    public void setUp() throws Exception {
        AppConfig.context = RuntimeEnvironment.getApplication();
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // a spinning status loop would otherwise fill the kept log until memory runs out
        logger = AppLogHolder.logger;
        AppLogHolder.logger = (Logger2) Proxy.newProxyInstance(Logger2.class.getClassLoader(),
                new Class<?>[]{Logger2.class}, (proxy, method, args) -> null);
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        if (printing != null) {
            // closing the connection ends most status loops left spinning on it; one that still
            // spins keeps the quiet logger
            socket.close();
            printing.join(1000);
            if (printing.isAlive()) {
                return;
            }
        }
        AppLogHolder.logger = logger;
    }

    /** Accepts one connection; answers the first {@code answers} reads with {@code status}, then closes. */
    private void serve(byte[] status, int answers) {
        new Thread(() -> {
            try (Socket s = server.accept()) {
                InputStream in = s.getInputStream();
                OutputStream out = s.getOutputStream();
                byte[] buf = new byte[4096];
                for (int i = 0, n; i < answers && (n = in.read(buf)) > 0; i++) {
                    synchronized (received) {
                        received.write(buf, 0, n);
                    }
                    out.write(status);
                }
            } catch (Exception ignored) {
            }
        }).start();
    }

    private boolean print(String text) throws Exception {
        XpNetPrinter printer = new XpNetPrinter(0);
        printer.open();
        socket = new PrinterSocket("127.0.0.1", server.getLocalPort());
        socket.connect();
        ReflectionHelpers.setField(NetPrinter.class, printer, "printerSocket", socket);
        printer.connected = true;
        PlainTextPrinter job = new PlainTextPrinter();
        job.setText(text);
        // on a thread of its own: a status loop spinning on the closed connection never returns
        FutureTask<Boolean> result = new FutureTask<>(() -> printer.printJob(job));
        printing = new Thread(result);
        printing.setDaemon(true);
        printing.start();
        return result.get(20, TimeUnit.SECONDS);
    }

    private int timesReceived(String text) {
        synchronized (received) {
            return new String(received.toByteArray(), StandardCharsets.ISO_8859_1).split(text, -1).length - 1;
        }
    }

    @Test
    public void printerThatClosesWhileOutOfPaperFailsTheJob() throws Exception {
        // paper out (byte 4 bit 6), then the printer closes the connection
        serve(new byte[]{0, 0, 0, 0x40}, 1);
        assertFalse(print("KITCHEN-A1"));
        assertEquals(0, timesReceived("KITCHEN-A1"));
    }

    @Test
    public void printerThatClosesWhilePaperRunsOutFailsTheJob() throws Exception {
        // paper out with paper end (byte 3 bits 2 and 3), then the printer closes the connection
        serve(new byte[]{0, 0, 0x0C, 0x40}, 1);
        assertFalse(print("KITCHEN-A2"));
    }

    @Test
    public void cutFailedIsRetriedOnlyMaxRetryCountTimes() throws Exception {
        // every answer marks the cut as failed (byte 3 bit 5)
        serve(new byte[]{0, 0, 0x20, 0}, 1000);
        assertFalse(print("KITCHEN-A3"));
        assertEquals(3, timesReceived("KITCHEN-A3"));
    }
}
