package app.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.otto.Subscribe;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.config.RamStatic;
import app.db.TableStatusDao;
import app.operatelog.AppSettings;
import backend.BackendServer;
import backend.BackendState;
import backend.HostExtensionEndpoints;
import backend.LanHostPeer;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.communication.common.NotifyType;
import cn.valririo.www.hostclient.objects.Bill;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.PendingOrderNotifyEvent;
import tcp.PacketCodec;

/**
 * The LAN host link registers, logs in to the host stand-in, sends its heartbeat and applies an
 * action it fetches; a reply of a bad length or an unknown command is refused and the link goes on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class HostLinkTest {
    private BackendServer backend;
    /**
     * Kinds of the sync notifications that carry a non-zero kind; a copy-on-write list is used
     * because the bus handler and the test's assertions may run on different threads.
     */
    private final List<Integer> syncFailures = new CopyOnWriteArrayList<>();

    @Before
    public void signedInOnWifi() throws Exception {
        // Port 0 asks for any free port, and url() is read after start so ApiConfig gets the port
        // actually bound.
        backend = new BackendServer(new BackendState()).start(0);
        ApiConfig.setBaseUrl(backend.url());
        ManagerApp.getServiceManager().prepare();
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("token");
        ValririoAccount account = new ValririoAccount(backend.state.account, backend.state.password, true);
        account.setUserId((int) backend.state.userId);
        account.setValririoTocken(token);
        RamStatic.valririoAccount = account;
        ApiConfig.commonParams.put("account", account.getAccount());
        // The sync time stamp is taken from BackendState.now(), so it agrees with the backend's
        // clock.
        AppSettings.setHostClientSyncTimeStamp(BackendState.now());
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one, so connectivity checks in the app see
        // a network.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Registering lets onNotify receive PendingOrderNotifyEvent posts; the teardown
        // unregisters it again.
        BusProvider.getInstance().register(this);
    }

    @After
    public void stop() throws Exception {
        // The manager is a shared instance, so it is stopped before the peer and backend it reads
        // from.
        HostClientManager.getInstance().stop();
        BusProvider.getInstance().unregister(this);
        HostExtensionEndpoints.peer.stop();
        backend.stop();
    }

    @Subscribe
    public void onNotify(PendingOrderNotifyEvent event) {
        // Only sync notices with a non-zero kind are kept; the first test then checks that kind
        // 300 never shows up among them.
        if (event.getNotifyInformation().getHeader() == NotifyType.NOTIFY_SYNC && event.getNotifyInformation().getKind() != 0) {
            syncFailures.add(event.getNotifyInformation().getKind());
        }
    }

    @Test
    public void logsInBeatsAndAppliesFetchedActionsOnly() throws Exception {
        HostClientManager manager = HostClientManager.getInstance();
        manager.start();
        LanHostPeer host = HostExtensionEndpoints.peer;
        // Login counts as done once the peer has seen exactly one login and has received command
        // 120 from the link.
        assertTrue(waitFor(() -> host.loggedIn() == 1 && host.received().contains(120)));
        // The backend records each path the app called; the registration path must be among them.
        assertTrue(backend.calls().contains("pos/v1/HostExtension/RegisterExtension"));

        // The heartbeat check sends the beat and the host answers it.
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(manager, "connection"), "checkTimeouts");
        // Command 6 reaching the peer is the beat sent by checkTimeouts, which is called directly
        // on the private connection field so no timer has to fire.
        assertTrue(waitFor(() -> host.received().contains(6)));
        assertTrue(manager.isConnected());

        // A fetch reply with a length shorter than its header, and a command past 200: refused.
        host.sendRaw(ByteBuffer.allocate(16).putInt(8).putInt(PacketCodec.MAGIC).putInt(130).putInt(0).array());
        // Both bad packets go out before the action below, so storing its table later shows the
        // link kept reading after refusing them; in the first, the length field says 8 although
        // the four ints alone make 16 bytes.
        host.sendRaw(PacketCodec.buildPacket(201, 0, null));

        // An action made on the host: announced, fetched and applied to the local tables.
        JsonObject data = new JsonObject();
        // One table's bill goes into a tables array under data, and the peer takes it as action
        // 3002 with that JSON as text, to be announced to the link.
        JsonArray tables = new JsonArray();
        tables.add(bill("T1"));
        data.add("tables", tables);
        host.addAction(3002, data.toString());
        // Polls until the table status store has any row, the sign that the fetched action was
        // applied.
        assertTrue(waitFor(() -> !TableStatusDao.getInstance().queryTableStatuses(null, null).isEmpty()));
        List<Bill> stored = TableStatusDao.getInstance().queryTableStatuses(null, null);
        // Exactly one row with code T1: the action's single bill, stored once.
        assertEquals(1, stored.size());
        assertEquals("T1", stored.get(0).getTableCode());
        // Command 130 at the peer confirms the table came by a fetch and not by any other path.
        assertTrue(host.received().contains(130));
        assertFalse(syncFailures.contains(300));
    }

    /**
     * Builds one table's bill in the JSON shape the action carries; only tableCode is checked
     * after storing.
     */
    private static JsonObject bill(String code) {
        JsonObject bill = new JsonObject();
        bill.addProperty("openTime", 7001L);
        bill.addProperty("closeTime", 88L);
        bill.addProperty("tableStatus", "Ordered");
        bill.addProperty("tableCode", code);
        return bill;
    }

    /**
     * Polls the condition for up to 15 s: each pass first runs the tasks queued on the main looper
     * so main-thread work gets done, then sleeps 20 ms, so there are at most about 750 passes;
     * false on timeout or if the sleep is interrupted.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return false;
    }

    @Test
    public void aHeaderSplitAcrossReadsAndASkippedPacketsBodyKeepTheFraming() throws Exception {
        HostClientManager.getInstance().start();
        LanHostPeer host = HostExtensionEndpoints.peer;
        assertTrue(waitFor(() -> host.loggedIn() == 1 && host.received().contains(120)));
        // No fetch has been sent yet, so a 130 seen later can only follow the notice sent below.
        assertFalse(host.received().contains(130));

        // A heartbeat reply whose header comes in two segments; the second segment also carries a
        // packet past command 200 with a body, which is skipped, and the host's "new data" notice.
        byte[] beat = PacketCodec.buildPacket(6, (int) (System.currentTimeMillis() / 1000L), null);
        // Only the first five bytes go out, ending partway through the header, so the reader must
        // hold them and wait for the rest.
        host.sendRaw(Arrays.copyOf(beat, 5));
        // The pause lets the link read those five bytes on their own before the rest arrives.
        Thread.sleep(300);
        // A command past 200 with a 40-byte body: the reader has to skip the body too, or it would
        // start reading the notice at the wrong offset.
        byte[] skipped = PacketCodec.buildPacket(201, 0, new byte[40]);
        byte[] notice = PacketCodec.buildPacket(200, 0, null);
        // Bytes 5 to 15 finish the beat, and the skipped packet and the notice follow in the same
        // write.
        host.sendRaw(ByteBuffer.allocate(11 + skipped.length + notice.length)
                .put(beat, 5, 11).put(skipped).put(notice).array());

        // The notice is read whole, so the link fetches.
        assertTrue(waitFor(() -> host.received().contains(130)));
        // The link is still connected after the split header and the skipped packet.
        assertTrue(HostClientManager.getInstance().isConnected());
    }
}
