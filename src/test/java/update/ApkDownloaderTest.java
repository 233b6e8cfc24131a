/*
 * Checks that ApkDownloader, running under Robolectric with ManagerApp, calls its listener's fail
 * when the server cuts the body short. It also checks that no 9.9.apk is left in ClickGuard's
 * download directory. A loopback HttpServer on a free port plays the update host, and the test
 * pumps the main looper so that queued listener calls get delivered.
 */
package update;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.ClickGuard;

@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class ApkDownloaderTest {

    @Test
    public void droppedDownloadIsReportedAndLeavesNoPackage() throws Exception {
        // The server sends part of the body, then drops the connection.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 makes the server send a chunked body of unknown size. Throwing after
            // 10 bytes then ends the exchange without a proper end of body.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            throw new IOException("dropped");
        });
        server.start();
        // A one-element array lets the anonymous listener set a flag that the enclosing method
        // reads.
        boolean[] failed = new boolean[1];
        try {
            ApkDownloader downloader = new ApkDownloader(RuntimeEnvironment.getApplication());
            downloader.setDownloadListener(new ApkDownloader.DownloadListener() {
                public void onProgress(int currentLength, int total) {
                }

                public void success() {
                }

                public void fail() {
                    failed[0] = true;
                }
            });
            downloader.download("http://127.0.0.1:" + server.getAddress().getPort() + "/app.apk", "9.9", "app", "app");
            // This polls for at most 100 rounds of 50 ms, about 5 s, and stops as soon as fail has
            // run. Idling the main looper runs any tasks queued on it.
            for (int i = 0; i < 100 && !failed[0]; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        } finally {
            // The server is stopped in finally, so it is closed even when the download or the wait
            // throws.
            server.stop(0);
        }
        assertTrue(failed[0]);
        // The file name comes from the version "9.9" passed to download.
        assertFalse(new File(ClickGuard.getDownloadDir(), "9.9.apk").exists());
    }
}
