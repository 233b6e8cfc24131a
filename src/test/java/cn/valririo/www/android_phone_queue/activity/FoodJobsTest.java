/*
 * Drives the restaurant build end to end under Robolectric. Each test seeds a shared BackendState
 * that the AppDriver's backend serves (queue members, the queue rule, empty tables) and signs in
 * through account and cashier login with open(). It then taps screens and checks the UI (tab
 * badges, list rows, toasts, dialogs), the backend tables, and the tickets caught by a
 * NetworkPrinterStub. Changes made behind the app's back are written inside synchronized (state)
 * and reach the app only through its own sync, so tests wait with driver.waitFor instead of
 * asserting at once. setUp points the app's printer at the stub before the driver is built, and
 * tearDown cancels requests and closes screens before closing the printer.
 */
package cn.valririo.www.android_phone_queue.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import app.db.tables.QueueEmptyTable;
import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import app.queue.state.QueueState;
import backend.BackendState;
import backend.FoodEndpoints;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.android_phone_queue.fragment.QueueMemberContentFragment;
import printerstub.NetworkPrinterStub;
import start.AppDriver;
import start.FoodBuildRunner;

/**
 * The restaurant queue, from the restaurant build's start (FoodWelcomeActivity)
 * through account and cashier login to FoodMainActivity.
 */
@RunWith(FoodBuildRunner.class)
public class FoodJobsTest {
    /**
     * Served by the driver's backend and read by the tests; edits and reads made while the app
     * runs take this object's lock. The account and password given here are the ones open() types.
     */
    private final BackendState state = new BackendState("shop01", "123456");
    private AppDriver driver;
    private NetworkPrinterStub printer;
    /**
     * Null until open(); reassigned after the cashier logs in again, so helpers such as tabs()
     * always read the current main screen.
     */
    private FoodMainActivity main;

    @Before
    public void setUp() throws Exception {
        // a loopback address of this test's own, as the app always dials port 9100
        printer = new NetworkPrinterStub("127.0.12.1", 9100);
        // Gives every media source a 200 ms duration and no preparation delay, so any sound the
        // app plays, such as a call announcement, can be prepared under the shadow player.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The app reads the printer address from this key; it matches the stub's address, so
        // printed tickets land in printer.getJobs().
        KeyValueStore.putString("printer_ip_info", "127.0.12.1");
        driver = new AppDriver(state);
    }

    @After
    public void tearDown() throws Exception {
        // The finally block closes the printer even when closing screens or the driver throws, so
        // the next test can bind the same address and port.
        try {
            if (driver != null) {
                // Answers still on their way would reach screens that are gone.
                ManagerApp.getRequestQueue().cancelAll(request -> true);
                // Screens left open would stay on the app-wide bus for the next test.
                for (int i = 0; i < 10 && driver.top() != null; i++) {
                    driver.top().finish();
                    // A condition that never holds turns waitFor into a pause, here of zero
                    // length, giving the finish a turn before top() is read again; the cap of 10
                    // ends the loop if a screen refuses to close.
                    driver.waitFor(() -> false, 0);
                }
                driver.close();
            }
        } finally {
            if (printer != null) {
                printer.close();
            }
        }
    }

    /** Signs the shop and cashier in as a user does and waits for the queues to show. */
    private void open() {
        driver.launch();
        AccountLoginActivity login = driver.waitForScreen(AccountLoginActivity.class, 5000);
        assertNotNull("account login", login);
        type(login, R.id.ed_username, "shop01");
        type(login, R.id.ed_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        // The longer timeout covers the account login's round trip to the backend.
        CashierLoginActivity cashier = driver.waitForScreen(CashierLoginActivity.class, 20000);
        assertNotNull("cashier login", cashier);
        type(cashier, R.id.jobNumberEd, "1001");
        type(cashier, R.id.jobPasswordEd, "1234");
        cashier.findViewById(R.id.btnLogin).performClick();
        main = driver.waitForScreen(FoodMainActivity.class, 20000);
        assertNotNull("food main", main);
        // Tests read badges right after open(), so this waits until the queue tabs have been built
        // from the loaded queues.
        driver.waitFor(() -> tabs().getTabCount() > 0, 10000);
    }

    /**
     * Sets the text directly, without key events; the cast fails if the id is not an EditText.
     */
    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap; the app drops taps that follow the last one within 500 ms. */
    private void tap(View view) throws InterruptedException {
        // 600 ms is more than the 500 ms window, so each tap counts even right after another;
        // every tap therefore costs real time.
        Thread.sleep(600);
        view.performClick();
    }

    private TabLayout tabs() {
        return main.findViewById(R.id.tabLayout);
    }

    /**
     * Returns "title:count", using "0" when the badge is hidden; for example, tab 0 with a hidden
     * badge gives "小桌:0".
     */
    private String badge(int tab) {
        View view = tabs().getTabAt(tab).getCustomView();
        TextView count = view.findViewById(R.id.tv_message_count);
        return ((TextView) view.findViewById(R.id.tv_title)).getText() + ":"
                + (count.getVisibility() == View.VISIBLE ? count.getText() : "0");
    }

    /** Takes a number on the stand-in directly, as another device would. */
    private void take(String json) throws Exception {
        // Posts raw JSON to the backend without going through the app, which learns of the number
        // only when it next loads the queue; that is why f1 takes its numbers before open().
        HttpURLConnection c = (HttpURLConnection) new URL(driver.backend.url() + "queue/android/take/number").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response code sends the request; any status other than 200 fails the test.
        assertEquals(200, c.getResponseCode());
    }

    /** The list's row at a position, laid out as the screen shows it. */
    private static View row(RecyclerView list, int position) {
        // Forces a 1080×1600 layout so the RecyclerView creates its child views; position is a
        // child index, which matches the adapter position only while the list is unscrolled.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1600);
        return list.getChildAt(position);
    }

    private List<JsonObject> members() {
        // Copies under the lock, so callers can stream the list while the backend keeps editing
        // the table.
        synchronized (state) {
            return List.copyOf(state.table(FoodEndpoints.MEMBERS));
        }
    }

    private JsonObject member(String number) {
        // Null when no member has that number; callers that chain .get then fail with a
        // NullPointerException.
        return members().stream().filter(m -> m.get("number").getAsString().equals(number)).findFirst().orElse(null);
    }

    private String lastTicket() throws Exception {
        // Waits up to 20 s for any job and returns the newest one, decoded as GB18030 so that its
        // Chinese text can be compared with string literals.
        driver.waitFor(() -> !printer.getJobs().isEmpty(), 20000);
        List<byte[]> jobs = printer.getJobs();
        assertFalse("a ticket printed", jobs.isEmpty());
        return new String(jobs.get(jobs.size() - 1), Charset.forName("GB18030"));
    }

    @Test
    public void f1_showsTheQueuesWithTheirWaitingCounts() throws Exception {
        // Two and three diners go to the small-table queue and six to the large one, which gives
        // the badge counts 2 and 1 checked below.
        take("{\"numberOfDiners\":2}");
        take("{\"numberOfDiners\":3}");
        take("{\"numberOfDiners\":6}");
        open();

        assertEquals(2, tabs().getTabCount());
        assertEquals("小桌:2", badge(0));
        assertEquals("大桌:1", badge(1));
    }

    @Test
    public void f2_takesNumbersByDinersAndByTableTypeAndPrintsTheTickets() throws Exception {
        open();
        tap(main.findViewById(R.id.pick_number_tv));
        PopFoodPickNumberActivity pop = driver.waitForScreen(PopFoodPickNumberActivity.class, 5000);
        assertNotNull("take number by diners", pop);
        type(pop, R.id.number_et, "3");
        type(pop, R.id.tel_et, "13800000000");
        tap(pop.findViewById(R.id.ok_tv));
        String ticket = lastTicket();
        // The first number taken in the small-table queue is A001.
        assertTrue(ticket, ticket.contains("A001"));
        // The shop name printed on the ticket is the company of the first registered user in the
        // backend.
        String shop = state.table("registeredUser").get(0).get("company").getAsString();
        assertTrue("the shop's name", ticket.contains(shop));
        assertTrue(ticket, ticket.contains("用餐人数:3 人,桌型：小桌"));
        assertNotNull(driver.waitForScreen(FoodMainActivity.class, 5000));
        assertEquals("13800000000", member("A001").get("phone").getAsString());
        assertEquals("小桌:1", badge(0));

        // The shop switches to taking numbers by table type; the app's sync brings the change.
        synchronized (state) {
            // queueNumberType 1 switches taking numbers to table type; the app sees it only after
            // its sync runs, hence the 40 s wait below.
            FoodEndpoints.rule(state).addProperty("queueNumberType", 1);
        }
        driver.waitFor(() -> QueueState.INSTANCE.getTableType() == 1, 40000);

        tap(main.findViewById(R.id.pick_number_tv));
        FoodPickNumberByTableTypeActivity byType = driver.waitForScreen(FoodPickNumberByTableTypeActivity.class, 5000);
        assertNotNull("take number by table type", byType);
        ViewGroup types = byType.findViewById(R.id.table_type_list_ll);
        assertEquals(2, types.getChildCount());
        assertEquals("大桌", ((TextView) types.getChildAt(1).findViewById(R.id.name_tv)).getText().toString());
        // Selects the second table type, checked just above to be 大桌.
        types.getChildAt(1).performClick();
        tap(byType.findViewById(R.id.ok_tv));
        // Waits for the second job, so lastTicket returns the new ticket rather than A001's.
        driver.waitFor(() -> printer.getJobs().size() == 2, 20000);
        ticket = lastTicket();
        // The first number in the large-table queue is B001.
        assertTrue(ticket, ticket.contains("B001"));
        assertTrue(ticket, ticket.contains("桌型：大桌"));
        String done = byType.getString(R.string.take_number_success_back);
        shown(done);
        // the screen closes a second after the toast
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(driver.waitForScreen(FoodMainActivity.class, 5000));
        assertEquals("大桌:1", badge(1));
    }

    /** The page of the small-table queue on the main screen. */
    private QueueMemberContentFragment smallTables() {
        // Finds the page by queue name among the main screen's fragments and throws if none
        // matches.
        return (QueueMemberContentFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof QueueMemberContentFragment && "小桌".equals(((QueueMemberContentFragment) f).getQueueName()))
                .findFirst().orElseThrow();
    }

    /** Waits for a toast with this text, then checks that it showed. */
    private void shown(String toast) {
        driver.waitFor(() -> ShadowToast.showedToast(toast), 10000);
        assertTrue(toast, ShadowToast.showedToast(toast));
    }

    private int status(String number) {
        return member(number).get("status").getAsInt();
    }

    @Test
    public void f3_callsSeatsPassesPutsOffAndNotifiesTheKitchen() throws Exception {
        take("{\"numberOfDiners\":2}");
        take("{\"numberOfDiners\":2}");
        open();
        QueueMemberContentFragment page = smallTables();
        RecyclerView list = page.requireView().findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());

        tap(row(list, 0).findViewById(R.id.iv_call_number));
        shown(main.getString(R.string.call_number_success));
        // One call on A001 sets its call count on the backend to 1.
        assertEquals(1, member("A001").get("callNumber").getAsInt());
        // A call also fetches speech from the backend; the test waits for that request before
        // asserting on it.
        driver.waitFor(() -> driver.backend.calls().stream().anyMatch(p -> p.endsWith("speechsynthesis/voice/get")), 5000);
        assertTrue(driver.backend.calls().stream().anyMatch(p -> p.endsWith("speechsynthesis/voice/get")));

        tap(row(list, 0).findViewById(R.id.iv_eating));
        driver.waitFor(() -> status("A001") == FoodEndpoints.DINED, 10000);
        assertEquals(FoodEndpoints.DINED, status("A001"));

        // The second row belongs to A002, as the status check below confirms.
        tap(row(list, 1).findViewById(R.id.iv_pass_number));
        shown(main.getString(R.string.expire_number_success));
        assertEquals(FoodEndpoints.EXPIRED, status("A002"));

        // Pull to refresh, then put the passed number off from the "passed" tab.
        page.onRefresh();
        shown(main.getString(R.string.refresh_success));
        tap(page.requireView().findViewById(R.id.number_passed_v));
        // The passed tab holds only A002, the number passed above.
        assertEquals(1, list.getAdapter().getItemCount());
        tap(row(list, 0).findViewById(R.id.iv_put_off_number));
        PopFoodPutOffNumberActivity putOff = driver.waitForScreen(PopFoodPutOffNumberActivity.class, 5000);
        assertNotNull("put off", putOff);
        // Puts the number off with an order of 0; the backend then returns A002 to the queuing
        // status.
        type(putOff, R.id.order_et, "0");
        tap(putOff.findViewById(R.id.ok_tv));
        driver.waitFor(() -> status("A002") == FoodEndpoints.QUEUING, 10000);
        assertEquals(FoodEndpoints.QUEUING, status("A002"));
        assertNotNull(driver.waitForScreen(FoodMainActivity.class, 5000));

        // Notify the kitchen from the row's menu on the "queuing" tab.
        page.onRefresh();
        // A short pause lets the refresh settle before the tab switches.
        driver.waitFor(() -> false, 500);
        tap(page.requireView().findViewById(R.id.queuing_v));
        tap(row(list, 0).findViewById(R.id.iv_more));
        // The row's menu is a popup window, taken from the application's shadow.
        View menu = shadowOf(driver.app).getLatestPopupWindow().getContentView();
        tap(menu.findViewById(R.id.sync_kitchen_print_opera_tv));
        shown(main.getString(R.string.sync_kitchen_print_success));
        // Notifying the kitchen moves A002 to the waiting-for-call status on the backend.
        assertEquals(FoodEndpoints.WAIT_CALL, status("A002"));
    }

    @Test
    public void anEmptyTableCallsTheNextWaitingMemberOnce() throws Exception {
        // Set before open() with nothing else running, so the app's first load of the rule sees
        // automatic calling turned on.
        FoodEndpoints.rule(state).addProperty("autoNotifyTableNumber", 1);
        take("{\"numberOfDiners\":2}");
        take("{\"numberOfDiners\":2}");
        open();
        // The shop's table system announces an empty table; the app's sync brings it.
        synchronized (state) {
            FoodEndpoints.addEmptyTable(state, "小桌", "T1");
        }
        // The app records the members it calls for empty tables; the first entry means the sync
        // has handled T1.
        driver.waitFor(() -> !QueueEmptyTable.INSTANCE.getMemberUids().isEmpty(), 40000);
        assertEquals(1, member("A001").get("callNumber").getAsInt());
        // lastCallAuto marks the call as made by the app itself rather than by a cashier's tap.
        assertEquals(1, member("A001").get("lastCallAuto").getAsInt());

        // A second table calls the next member, not the one already called for the first.
        synchronized (state) {
            FoodEndpoints.addEmptyTable(state, "小桌", "T2");
        }
        driver.waitFor(() -> member("A002").get("callNumber").getAsInt() == 1, 40000);
        assertEquals(1, member("A001").get("callNumber").getAsInt());
        assertEquals(1, member("A002").get("callNumber").getAsInt());
        // Both empty tables stay recorded for the small-table queue, one for each called member.
        assertEquals(2, QueueEmptyTable.INSTANCE.queryTables("queueName=?", new String[]{"小桌"}).size());
    }

    @Test
    public void f4_closesAndClearsTheQueue() throws Exception {
        take("{\"numberOfDiners\":2}");
        open();
        assertEquals("小桌:1", badge(0));
        tap(main.findViewById(R.id.iv_setting));
        FoodSettingActivity setting = driver.waitForScreen(FoodSettingActivity.class, 5000);
        assertNotNull("food settings", setting);
        View queueSwitch = setting.findViewById(R.id.switch_iv);
        // The switch is activated while the queue is open; this waits until the settings screen
        // has loaded that state.
        driver.waitFor(queueSwitch::isActivated, 5000);

        tap(queueSwitch);
        driver.waitFor(() -> !queueSwitch.isActivated(), 10000);
        // Closing the queue leaves the backend's activity with an activityUid of -1.
        assertEquals(-1, FoodEndpoints.activity(state).get("activityUid").getAsLong());

        tap(setting.findViewById(R.id.clear_queue_tv));
        shown(setting.getString(R.string.clear_queue_success));
        // Clearing the queue removes every member from the backend table.
        assertTrue(members().isEmpty());

        tap(setting.findViewById(R.id.back_tv));
        assertNotNull(driver.waitForScreen(FoodMainActivity.class, 5000));
        // Returning rebuilds the tabs, so this waits for the first tab's custom view before
        // reading its badge.
        driver.waitFor(() -> tabs().getTabAt(0).getCustomView() != null, 5000);
        assertEquals("小桌:0", badge(0));
        tap(main.findViewById(R.id.pick_number_tv));
        driver.waitFor(() -> false, 300);
        // With the queue closed, taking a number is refused with a toast and the main screen stays
        // on top.
        assertTrue(driver.top() instanceof FoodMainActivity);
        assertTrue(ShadowToast.showedToast("当前设置不允许取号！"));
    }

    @Test
    public void f4_keepsTheCallCountAndPrintSwitchThenChangesCashierAndLogsOut() throws Exception {
        open();
        tap(main.findViewById(R.id.iv_setting));
        FoodSettingActivity setting = driver.waitForScreen(FoodSettingActivity.class, 5000);
        assertNotNull("food settings", setting);
        // Sets the call count to 2; the asserts after the cashier change show that it is kept.
        type(setting, R.id.count_et, "2");
        // Records the flag before toggling it, so the check below holds whichever value it started
        // with.
        boolean printWaitTime = AppSettings.isFoodQueuePrintWaitTime();
        tap(setting.findViewById(R.id.print_wait_time_iv));

        // Change cashier: the settings are kept and the cashier login opens.
        tap(setting.findViewById(R.id.change_tv));
        CashierLoginActivity cashier = driver.waitForScreen(CashierLoginActivity.class, 5000);
        assertNotNull("cashier login", cashier);
        assertEquals(2, AppSettings.getFoodQueueCallNumberCount());
        assertEquals(2, QueueState.INSTANCE.getMaxNumber());
        assertEquals(!printWaitTime, AppSettings.isFoodQueuePrintWaitTime());
        type(cashier, R.id.jobNumberEd, "1001");
        type(cashier, R.id.jobPasswordEd, "1234");
        tap(cashier.findViewById(R.id.btnLogin));
        main = driver.waitForScreen(FoodMainActivity.class, 20000);
        assertNotNull("food main", main);

        // Log out: after confirming, the app closes and starts again at the account login.
        tap(main.findViewById(R.id.iv_setting));
        setting = driver.waitForScreen(FoodSettingActivity.class, 5000);
        tap(setting.findViewById(R.id.logout_tv));
        driver.waitFor(() -> ShadowDialog.getLatestDialog() != null, 2000);
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure));
        // Confirming logout closes every screen, leaving no top activity.
        driver.waitFor(() -> driver.top() == null, 10000);
        assertNull(driver.top());
        // Launching again opens the account login, so the login was not kept.
        driver.launch();
        assertNotNull("account login", driver.waitForScreen(AccountLoginActivity.class, 5000));
    }

    @Test
    public void phoneIsRequiredAndAMalformedOneIsRefused() throws Exception {
        // allowNoPhoneQueue 0 makes a phone number compulsory for taking a number.
        FoodEndpoints.rule(state).addProperty("allowNoPhoneQueue", 0);
        open();
        tap(main.findViewById(R.id.pick_number_tv));
        PopFoodPickNumberActivity pop = driver.waitForScreen(PopFoodPickNumberActivity.class, 5000);
        assertNotNull(pop);
        type(pop, R.id.number_et, "2");

        // No phone: the field refuses it and nothing is sent.
        tap(pop.findViewById(R.id.ok_tv));
        driver.waitFor(() -> false, 300);
        assertFalse(driver.backend.calls().contains("queue/android/take/number"));
        // The app marks the empty phone field with an error instead of sending the request.
        assertNotNull(((EditText) pop.findViewById(R.id.tel_et)).getError());

        // A malformed phone: the server refuses it, the app shows why and prints nothing.
        type(pop, R.id.tel_et, "12345");
        tap(pop.findViewById(R.id.ok_tv));
        // This message comes from the server's refusal of the malformed number, not from a check
        // in the app.
        shown("手机号格式不正确");
        assertTrue(members().isEmpty());
        assertTrue(printer.getJobs().isEmpty());
        // After the refusal the take-number popup stays open, so the phone can be corrected.
        assertTrue(driver.top() instanceof PopFoodPickNumberActivity);
    }
}
