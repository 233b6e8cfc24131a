package app.pendingorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.config.ConfigLoader;
import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.PendingOrderDao;
import app.db.tables.CaseProductService;
import app.domain.SyncHelper;
import app.notify.HostClientManager;
import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import backend.BackendServer;
import backend.BackendState;
import backend.HostExtensionEndpoints;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hostclient.objects.Order;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.vo.SdkCashier;
import cn.valririo.www.vo.SdkProduct;
import cn.valririo.www.vo.SdkRestaurantTable;
import printerstub.NetworkPrinterStub;

/**
 * A self-service order that reaches this kiosk by sync is priced, put on its table through the
 * LAN host, kept locally and its receipt printed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class SelfServiceOrderTest {
    private BackendServer backend;
    private NetworkPrinterStub printer;

    @Before
    public void kioskOfTheShop() throws Exception {
        backend = new BackendServer(new BackendState()).start(0);
        ApiConfig.setBaseUrl(backend.url());
        ManagerApp.getServiceManager().prepare();
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("token");
        ValririoAccount account = new ValririoAccount(backend.state.account, backend.state.password, true);
        account.setUserId((int) backend.state.userId);
        account.setValririoTocken(token);
        RamStatic.valririoAccount = account;
        // The account is set in RamStatic before loading, since the load runs once the account is
        // known.
        RamStatic.loadRamData(false); // as the start does once the account is known
        ApiConfig.commonParams.put("account", account.getAccount());
        SdkCashier cashier = new SdkCashier(1001L);
        cashier.setName("收银员1001");
        RamStatic.cashierData = new cn.valririo.www.mo.CashierData(cashier);
        // the sale screen's cart, as the main screen sets it
        RamStatic.sessionState = new checkout.ShoppingCart();
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        SdkRestaurantTable table = new SdkRestaurantTable(66L);
        table.setName("A1");
        // Table A1 has id 66; the incoming order names its table only by this name.
        RamStatic.restaurantTables = new java.util.ArrayList<>(List.of(table));
        SdkProduct cola = new SdkProduct(7L);
        cola.setName("可乐");
        cola.setSellPrice(new BigDecimal("10.00"));
        cola.setEnable(1);
        // The cola, id 7, sells at 10.00 and is enabled, so the two ordered make the 20.00 checked
        // later.
        CaseProductService.getInstance().replace(cola);

        // The kiosk and local hanging flags and the auto-hang key are set before sync starts, so
        // they are in force when the order arrives.
        ConfigLoader.kioskMode = true;
        ConfigLoader.hangOrderLocalMode = true;
        KeyValueStore.putString("selfOrderAutoHang", "1");
        printer = printerOn9100();
        // The printer address points at this machine, where the stub listens; initPrinterGlobals
        // runs after it so it reads the address just stored.
        KeyValueStore.putString("printer_ip_info", "127.0.0.1");
        PrinterSetup.initPrinterGlobals();
    }

    /** The app dials port 9100; other suites on this machine may hold it for a while. */
    private static NetworkPrinterStub printerOn9100() throws Exception {
        // Up to 601 tries 200 ms apart, about two minutes of waiting in all; on the last try the
        // BindException is rethrown.
        for (int i = 0; ; i++) {
            try {
                return new NetworkPrinterStub(9100);
            } catch (java.net.BindException e) {
                if (i == 600) {
                    throw e;
                }
                Thread.sleep(200);
            }
        }
    }

    @After
    public void stop() throws Exception {
        // Sync and the link are stopped before the printer and backend they call.
        SyncHelper.getInstance().destroy();
        HostClientManager.getInstance().stop();
        HostExtensionEndpoints.peer.stop();
        printer.close();
        backend.stop();
    }

    @Test
    public void selfServiceOrderBySyncIsPricedHungStoredAndPrinted() throws Exception {
        HostClientManager.getInstance().start();
        assertTrue(waitFor(() -> HostExtensionEndpoints.peer.loggedIn() == 1));
        // An hour between passes, set before sync starts, keeps timed passes out of the test; the
        // explicit queryEntityKeys call below drives the pass that matters.
        SyncHelper.queryIntervalMs = 3600000;
        SyncHelper.confirmIntervalMs = 3600000;
        SyncHelper.getInstance().startSyncIfEnabled();
        // Sync is up once a post-back key is stored and the backend has served
        // querySyncEntityKeys.
        assertTrue(waitFor(() -> AppSettings.getPostBackKey() != null
                && backend.calls().contains("pos/v1/sync/querySyncEntityKeys")));
        // A plain 500 ms pause that keeps running the main looper; its result is ignored.
        waitFor(() -> false, 500);

        // A customer orders two colas for table A1 at another kiosk.
        JsonObject order = new JsonObject();
        order.addProperty("uid", 880001L);
        order.addProperty("orderNo", "S001");
        // The table is given by name, not id; A1 matches the table set up before.
        order.addProperty("restaurantTableName", "A1");
        order.addProperty("state", 0);
        order.addProperty("datetime", BackendState.now());
        JsonObject item = new JsonObject();
        item.addProperty("uid", 880002L);
        item.addProperty("orderNo", "S001");
        item.addProperty("productUid", 7L);
        item.addProperty("quantity", 2);
        // Both rows are added while holding the state's lock, so any reader taking the same lock
        // sees the order together with its line.
        synchronized (backend.state) {
            backend.state.table("selfServiceOrder").add(order);
            backend.state.table("selfServiceOrderItem").add(item);
        }
        // Asks for keys now instead of waiting an hour for the next timed pass.
        SyncHelper.getInstance().queryEntityKeys();

        assertTrue(waitFor(() -> !PendingOrderDao.getInstance().queryOrders(null, null).isEmpty()));
        List<Order> hung = PendingOrderDao.getInstance().queryOrders(null, null);
        // the lines the discount engine gave back, at their price (kept as the original total)
        assertEquals(0, new BigDecimal("20.00").compareTo(hung.get(0).getCardAmount()));
        assertTrue(HostExtensionEndpoints.peer.received().contains(140));
        // Waits up to 30 s for one job, since printing may finish after the order is stored.
        List<byte[]> jobs = printer.awaitJobs(1, 30000);
        // The receipt bytes are decoded as GB18030 to find the product's name.
        assertTrue(new String(jobs.get(0), Charset.forName("GB18030")).contains("可乐"));
    }

    /**
     * Uses the 20 s default timeout.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, TIMEOUT_MS);
    }

    /**
     * Polls every 20 ms until timeoutMs has passed, running the main looper's queued tasks before
     * each check; false on timeout or if the sleep is interrupted.
     */
    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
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

    private static final long TIMEOUT_MS = 20000;
}
