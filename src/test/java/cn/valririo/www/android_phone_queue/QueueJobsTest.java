/*
 * Drives the queue app end to end under Robolectric. Before every test a backend state is made for
 * one shop account, and the app is launched through AppDriver. The account and the cashier sign
 * in, the food industry is chosen when asked, and the printer address is pointed at a local
 * printer listener. Tests then tap the screens as a user would and check three places: the
 * server-side tables in BackendState, the local QueueDatabase, and the jobs the printer listener
 * received. Most effects are asynchronous, so checks go through driver.waitFor with a timeout, and
 * reads of backend tables lock on the state object. List rows are clicked only after the views
 * have been measured and laid out by hand.
 */
package cn.valririo.www.android_phone_queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;
import java.util.List;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.QueueTypeDao;
import app.queue.state.NoticeStore;
import app.domain.SyncHelper;
import app.operatelog.AppSettings;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.util.ClickGuard;
import app.db.tables.QueueDatabase;
import app.db.tables.QueueNumberSettingDao;
import cn.valririo.www.android_phone_queue.activity.QueueNumberDetailActivity;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.queue.SyncQueueNumberSetting;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import app.operatelog.KeyValueStore;
import backend.BackendState;
import cn.valririo.www.android_phone_queue.activity.AccountLoginActivity;
import cn.valririo.www.android_phone_queue.activity.CashierLoginActivity;
import cn.valririo.www.android_phone_queue.activity.IndustryChoiceActivity;
import cn.valririo.www.android_phone_queue.activity.KeyBoardActivity;
import cn.valririo.www.android_phone_queue.activity.MainActivity;
import cn.valririo.www.android_phone_queue.activity.SelfPickNumberActivity;
import cn.valririo.www.android_phone_queue.activity.TvMainActivity;
import cn.valririo.www.android_phone_queue.adapter.CallNumberTabPagerAdapter;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.fragment.CallNumberFragment;
import cn.valririo.www.android_phone_queue.fragment.HistoryFragment;
import printer.QueueTicketPrintTest;
import printerstub.NetworkPrinterStub;
import start.AppDriver;

/** The classic queue (food mode), from the launcher on, driven by clicks. */
@RunWith(RobolectricTestRunner.class)
public class QueueJobsTest {
    /**
     * Starts and restarts the app and waits for screens; it is closed after every test.
     */
    private AppDriver driver;
    /**
     * The backend answers the app from this state. Tests lock on it to read or change its tables.
     */
    private BackendState state;
    private NetworkPrinterStub printer;
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // The listener is opened before launch, so it is already accepting jobs when the app first
        // prints.
        printer = new NetworkPrinterStub("127.0.10.1", 9100);
        // Every media source gets a 200 ms duration and no preparation delay, so sounds played by
        // the app can prepare and complete.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        state = new BackendState("shop01", "123456");
        driver = new AppDriver(state);
        driver.launch();
        AccountLoginActivity login = driver.waitForScreen(AccountLoginActivity.class, 5000);
        type(login, R.id.ed_username, "shop01");
        type(login, R.id.ed_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        CashierLoginActivity cashier = driver.waitForScreen(CashierLoginActivity.class, 20000);
        type(cashier, R.id.jobNumberEd, "1001");
        type(cashier, R.id.jobPasswordEd, "1234");
        cashier.findViewById(R.id.btnLogin).performClick();
        // The industry choice appears only in some runs, so either screen is accepted, and the
        // food tile is tapped when the choice shows.
        driver.waitFor(() -> driver.top() instanceof IndustryChoiceActivity || driver.top() instanceof MainActivity, 20000);
        if (driver.top() instanceof IndustryChoiceActivity) {
            driver.top().findViewById(R.id.tvIndustryFood).performClick();
        }
        main = driver.waitForScreen(MainActivity.class, 20000);
        assertNotNull("main screen", main);
        // Stored after sign-in, so later receipt jobs go to the listener.
        KeyValueStore.putString("printer_ip_info", "127.0.10.1");
    }

    @After
    public void close() throws Exception {
        // The printer listener closes before the driver, so each test starts with a new pair.
        printer.close();
        driver.close();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static void touch(View view) {
        // The tests use a lone ACTION_DOWN at 0,0 to move keypad input to a field before typing
        // digits; no UP event follows.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
    }

    /**
     * Indexed by digit value, so DIGITS[3] is the id of the 3 key.
     */
    private static final int[] DIGITS = {R.id.num_0, R.id.num_1, R.id.num_2, R.id.num_3, R.id.num_4,
            R.id.num_5, R.id.num_6, R.id.num_7, R.id.num_8, R.id.num_9};

    /** Taps keys one by one (the keys take one tap per frame). */
    private static void keys(Activity screen, String digits) {
        // c - '0' maps '0'..'9' to 0..9. Any other character falls outside the array and throws.
        for (char c : digits.toCharArray()) {
            // The main looper is idled before each tap and once after the last, so each tap is
            // handled in a pass of its own.
            shadowOf(Looper.getMainLooper()).idle();
            screen.findViewById(DIGITS[c - '0']).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean printed(int jobs) {
        // Waits up to 30 s for at least the given number of jobs, then requires exactly that
        // number, so an extra job fails the check.
        return driver.waitFor(() -> printer.getJobs().size() >= jobs, 30000) && printer.getJobs().size() == jobs;
    }

    private boolean toastIs(int res) {
        // Compares the latest toast's text with the string resource.
        return main.getString(res).equals(ShadowToast.getTextOfLatestToast());
    }

    private void tab(int item) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        // The condition never holds, so this is a fixed 100 ms wait that lets the tab switch
        // settle.
        driver.waitFor(() -> false, 100);
    }

    /** Clicks a key that ignores taps closer than half a second to the last one. */
    private void slowClick(View key) {
        // Waits 600 ms, longer than the half-second guard, before clicking.
        driver.waitFor(() -> false, 600);
        key.performClick();
    }

    /** Party size and phone on the pick tab, then the pick key. */
    private void pick(String people, String tel) {
        // The party size goes into the field that is active on the pick tab. Touching ed_tel then
        // switches input to the phone before its digits are typed.
        tab(R.id.navigation_pick_order);
        keys(main, people);
        touch(main.findViewById(R.id.ed_tel));
        keys(main, tel);
        slowClick(main.findViewById(R.id.btn_pick_number));
    }

    private JsonObject serverRecord(int i) {
        // Locked because the backend changes the same table from another thread.
        synchronized (state) {
            return state.table("queueNumberRecord").get(i);
        }
    }

    private int serverRecords() {
        synchronized (state) {
            return state.table("queueNumberRecord").size();
        }
    }

    /** The list of the call tab's "all" page, laid out. */
    private RecyclerView waitingList() {
        return firstPage(R.id.navigation_call_order);
    }

    /** The list of a bottom tab's "all" page, laid out. */
    private RecyclerView firstPage(int item) {
        tab(item);
        // The fragment under fl_content that isn't hidden belongs to the selected tab.
        Fragment shown = main.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.fl_content && !f.isHidden()).findFirst().get();
        ViewPager pager = shown.getView().findViewById(R.id.pager);
        // Layout is forced repeatedly until the pager has built its first page's view.
        // findViewHolderForAdapterPosition returns holders only for rows that have been laid out.
        driver.waitFor(() -> {
            layOut(main.getWindow().getDecorView());
            return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0).getView() != null;
        }, 5000);
        Fragment all = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView list = all.getView().findViewById(R.id.recyclerview);
        layOut(list);
        return list;
    }

    private static void layOut(View view) {
        // Exact 1080 × 1920 measure and layout.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
    }

    private void clickRow(RecyclerView list, int position, int id) {
        // This throws a NullPointerException if the row has not been laid out.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
    }

    @Test
    public void q1_twoNumbersInARowAreStoredListedAndPrinted() throws Exception {
        pick("2", "13800000001");
        // Waits for the local record of the first number before picking again.
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000));
        // queue types synced while the call tab is hidden: its rebuilt pages must show once it's back
        RefreshEvent typesChanged = new RefreshEvent();
        // The event is posted while the pick tab is shown; the call tab is only checked
        // afterwards, through waitingList.
        typesChanged.setType(31);
        BusProvider.getInstance().post(typesChanged);
        pick("4", "13800000002");
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 2, 10000));

        assertEquals(2, serverRecords());
        // The party of 2 gets prefix A, and the party of 4 gets prefix B, numbered 1 within its
        // own prefix.
        assertEquals("A", serverRecord(0).get("queueNumberPrefix").getAsString());
        assertEquals("B", serverRecord(1).get("queueNumberPrefix").getAsString());
        assertEquals(1, serverRecord(1).get("queueNumber").getAsInt());
        assertEquals(2, waitingList().getAdapter().getItemCount());
        // Each of the two picks prints one ticket.
        assertTrue(printed(2));
        // print-QR is on and the shop's domain is known (from the server): the QR is its queue page
        byte[] ticket = printer.getJobs().get(0);
        // Finds the offset of the given byte sequence in the first ticket; the QR decoded from
        // that offset must be the shop's queue page.
        int qr = QueueTicketPrintTest.indexOf(ticket, new byte[]{0x1B, 0x2A, 0x21}, 0);
        assertEquals("https://" + ConfigLoader.storeDomain + "/queue", QueueTicketPrintTest.decodeQr(ticket, qr));
    }

    @Test
    public void q1_wrongPhoneOrNoPartySizeShowsTheHint() {
        // The phone 2380000 is refused with the phone hint.
        pick("2", "2380000");
        assertTrue(driver.waitFor(() -> toastIs(R.string.eating_tel_hint), 5000));
        // Long-clicking clear empties the phone field, and then, after a touch on the party field,
        // that field too. Picking with no party size gives the party-size hint.
        main.findViewById(R.id.num_clear).performLongClick();
        touch(main.findViewById(R.id.ed_eating_num));
        main.findViewById(R.id.num_clear).performLongClick();
        slowClick(main.findViewById(R.id.btn_pick_number));
        assertTrue(driver.waitFor(() -> toastIs(R.string.eating_number_hint), 5000));
        // Neither refused pick reaches the server.
        assertEquals(0, serverRecords());
    }

    @Test
    public void q3_callSetsCallingCountsCallsAndAsksForTheVoice() {
        pick("2", "13800000001");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000);
        RecyclerView list = waitingList();
        // The first call sets the server record's numberStatus to 3. A second call on the
        // re-laid-out list raises callTimes to 2, both on the server and in the local record.
        clickRow(list, 0, R.id.iv_call_number);
        assertTrue(driver.waitFor(() -> serverRecord(0).get("numberStatus").getAsInt() == 3, 10000));
        clickRow(waitingList(), 0, R.id.iv_call_number);
        assertTrue(driver.waitFor(() -> serverRecord(0).get("callTimes").getAsInt() == 2, 10000));
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryActive().get(0).getCallTimes() == 2, 10000));
        // The speech table's list is read while waiting. Its first text is the number as a prefix
        // with two digits, followed by the food call suffix.
        List<JsonObject> spoken = state.table("speechSynthesis");
        assertTrue(driver.waitFor(() -> !spoken.isEmpty(), 10000));
        assertEquals("A01" + main.getString(R.string.food_call_number_suffix), spoken.get(0).get("txt").getAsString());
    }

    @Test
    public void q4_seatAndPassFinishNumbers() {
        pick("2", "13800000001");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000);
        pick("2", "13800000002");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 2, 10000);
        // Seating row 0 sets record 0's numberStatus to 1 and leaves one active number. That
        // number is then at row 0 to be passed.
        clickRow(waitingList(), 0, R.id.iv_eating);
        assertTrue(driver.waitFor(() -> serverRecord(0).get("numberStatus").getAsInt() == 1, 10000));
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000);
        clickRow(waitingList(), 0, R.id.iv_pass_number);
        assertTrue(driver.waitFor(() -> serverRecord(1).get("numberStatus").getAsInt() == 2, 10000));
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryFinished().size() == 2, 10000));
        // the passed number goes back to waiting from the history tab
        RecyclerView finished = firstPage(R.id.navigation_history);
        // The history order isn't fixed here, so the row whose local status is 2 is chosen: row 0
        // or row 1.
        clickRow(finished, QueueDatabase.getInstance().queryFinished().get(0).getNumberStatus() == 2 ? 0 : 1, R.id.iv_cancel);
        // Cancelling the passed number sets its server status back to 0 and makes it active again.
        assertTrue(driver.waitFor(() -> serverRecord(1).get("numberStatus").getAsInt() == 0, 10000));
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000));
    }

    @Test
    public void q6_searchFindsANumberByPhone() {
        pick("2", "13800000001");
        pick("2", "13800000002");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 2, 10000);
        tab(R.id.navigation_call_order);
        // The screen has its own bar, so no support action bar may be set.
        assertNull("no action bar over the screen's own bar", main.getSupportActionBar());
        // Touching the search field opens KeyBoardActivity, where the phone is typed.
        touch(main.findViewById(R.id.ed_main_search));
        KeyBoardActivity search = driver.waitForScreen(KeyBoardActivity.class, 5000);
        keys(search, "13800000002");
        slowClick(search.findViewById(R.id.btn_search));
        driver.waitFor(() -> false, 200);
        RecyclerView found = search.findViewById(R.id.recyclerview);
        // Only the number taken with the typed phone is listed.
        assertEquals(1, found.getAdapter().getItemCount());
    }

    @Test
    public void q8_kioskNeedsAPhoneAndPrintsTheTicket() throws Exception {
        ListView drawer = main.findViewById(R.id.right_drawer_list);
        // Drawer item 5 opens the self-pick screen, and btn_know closes its notice.
        drawer.performItemClick(null, 5, 5);
        SelfPickNumberActivity kiosk = driver.waitForScreen(SelfPickNumberActivity.class, 5000);
        kiosk.findViewById(R.id.btn_know).performClick();
        touch(kiosk.findViewById(R.id.ed_eating_num));
        keys(kiosk, "3");
        // A party of 3 with no phone shows the phone hint, and nothing reaches the server.
        slowClick(kiosk.findViewById(R.id.btn_search));
        String phoneHint = kiosk.getString(R.string.eating_tel_hint);
        assertTrue(driver.waitFor(() -> phoneHint.equals(ShadowToast.getTextOfLatestToast()), 5000));
        touch(kiosk.findViewById(R.id.ed_tel));
        keys(kiosk, "13900000000");
        slowClick(kiosk.findViewById(R.id.btn_search));
        assertTrue(driver.waitFor(() -> serverRecords() == 1, 10000));
        // A party of 3 gets prefix B on the server, and one ticket prints.
        assertEquals("B", serverRecord(0).get("queueNumberPrefix").getAsString());
        assertTrue(printed(1));
    }

    @Test
    public void q9_tvShowsOneRowPerQueueType() {
        pick("2", "13800000001");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000);
        ListView drawer = main.findViewById(R.id.right_drawer_list);
        // Drawer item 6 opens the TV screen.
        drawer.performItemClick(null, 6, 6);
        TvMainActivity tv = driver.waitForScreen(TvMainActivity.class, 5000);
        LinearLayout rows = tv.findViewById(R.id.llInclude);
        // The container holds one child before the queue rows, then one row per queue type, three
        // here.
        assertEquals(1 + 3, rows.getChildCount());
        View first = rows.getChildAt(1);
        // The first queue row shows the title_food string formatted with 1 and 2, one waiting
        // number, and A1 as the current number.
        assertEquals(main.getString(R.string.title_food, 1, 2), ((TextView) first.findViewById(R.id.tvProjectName)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.tvWaitingCount)).getText().toString());
        assertEquals("A1", ((TextView) first.findViewById(R.id.tvCurQueueNumber)).getText().toString());
        // another device calls the number: the sync brings it and the TV speaks it
        assertTrue(driver.waitFor(() -> AppSettings.getPostBackKey() != null, 20000));
        // Counts the earlier querySyncEntityKeys calls, starts a query and waits for the count to
        // grow. This ensures one sync has reached the backend before the server record changes.
        int looks = Collections.frequency(driver.backend.calls(), "pos/v1/sync/querySyncEntityKeys");
        SyncHelper.getInstance().queryEntityKeys();
        driver.waitFor(() -> Collections.frequency(driver.backend.calls(), "pos/v1/sync/querySyncEntityKeys") > looks, 10000);
        synchronized (state) {
            // The server record is changed under the lock; the next sync must end in a speech
            // request from the TV.
            serverRecord(0).addProperty("numberStatus", 3);
        }
        SyncHelper.getInstance().queryEntityKeys();
        assertTrue(driver.waitFor(() -> !state.table("speechSynthesis").isEmpty(), 15000));
        // Three taps on the bar close the TV screen and turn TV mode off.
        for (int i = 0; i < 3; i++) {
            tv.findViewById(R.id.llBar).performClick();
        }
        assertTrue(tv.isFinishing());
        assertTrue(!AppSettings.isTvMode());
    }

    @Test
    public void q11_aNewDayReloadsTheLists() {
        pick("2", "13800000001");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000);
        assertEquals(1, waitingList().getAdapter().getItemCount());
        synchronized (state) {
            // The number's date is moved to an earlier day on the server, locally, and in
            // lastQueueDate.
            serverRecord(0).addProperty("dateTime", "2000-01-01 10:00:00");
        }
        SyncQueueNumberRecord taken = QueueDatabase.getInstance().queryActive().get(0);
        taken.setDateTime("2000-01-01 10:00:00");
        QueueDatabase.getInstance().updateRecord(taken);
        KeyValueStore.putString("lastQueueDate", "2000-01-01");
        // The focus callback starts the day check. After the looper idles, the call list is empty.
        main.onWindowFocusChanged(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, waitingList().getAdapter().getItemCount());
    }

    @Test
    public void q10_broadcastPhraseIsSpokenAndSent() {
        main.findViewById(R.id.iv_play).performClick();
        driver.waitFor(() -> false, 200);
        // The phrase dialog is the last fragment held by the activity's manager.
        Fragment dialog = main.getSupportFragmentManager().getFragments().get(main.getSupportFragmentManager().getFragments().size() - 1);
        RecyclerView phrases = ((androidx.fragment.app.DialogFragment) dialog).getDialog().findViewById(R.id.recyclerview);
        // Laid out at 800 × 1200 so the first phrase row has a view holder to click.
        phrases.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        phrases.layout(0, 0, 800, 1200);
        phrases.findViewHolderForAdapterPosition(0).itemView.performClick();
        // The first food voice phrase must reach both the broadcast table and the speech table.
        String phrase = main.getResources().getStringArray(R.array.food_voices)[0];
        assertTrue(driver.waitFor(() -> !state.table("systemBroadcast").isEmpty(), 10000));
        assertEquals(phrase, state.table("systemBroadcast").get(0).get("content").getAsString());
        assertTrue(driver.waitFor(() -> !state.table("speechSynthesis").isEmpty(), 10000));
        assertEquals(phrase, state.table("speechSynthesis").get(0).get("txt").getAsString());
    }

    @Test
    public void q2_togetherPickTakesTheRepeatCount() {
        // A setting saved for the account and reloaded through the bus event makes the
        // together-pick key take three numbers.
        QueueNumberSettingDao.getInstance().saveSetting(new SyncQueueNumberSetting(RamStatic.valririoAccount.getUserId(), 0, 1, 3));
        RefreshEvent reload = new RefreshEvent();
        reload.setType(34);
        BusProvider.getInstance().post(reload);
        tab(R.id.navigation_pick_order);
        keys(main, "5");
        // A party of 5 and the together-pick key give three server records, the third numbered 3,
        // and three active local numbers.
        slowClick(main.findViewById(R.id.btn_pick_number_row));
        assertTrue(driver.waitFor(() -> serverRecords() == 3, 10000));
        assertEquals(3, serverRecord(2).get("queueNumber").getAsInt());
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 3, 10000));
    }

    @Test
    public void q5_pullToRefreshBringsNumbersTakenElsewhere() {
        // A number that exists only on the server, with prefix C, as if taken on another device.
        JsonObject other = new JsonObject();
        other.addProperty("uid", 777L);
        other.addProperty("queueNumberPrefix", "C");
        other.addProperty("numberStatus", 0);
        other.addProperty("projectName", main.getString(R.string.title_food, 5, 8));
        other.addProperty("type", 1);
        other.addProperty("channel", 2);
        other.addProperty("callTimes", 0);
        other.addProperty("queueNumber", 1);
        other.addProperty("dateTime", BackendState.now());
        synchronized (state) {
            state.table("queueNumberRecord").add(other);
        }
        // Lays out the call tab first, so its pager and first page exist.
        waitingList();
        CallNumberFragment call = (CallNumberFragment) main.getSupportFragmentManager().findFragmentByTag("CallNumberFragment");
        // The first page is refreshed by calling its listener directly, as a pull would.
        ViewPager pager = call.getView().findViewById(R.id.pager);
        ((SwipeRefreshLayout.OnRefreshListener) ((CallNumberTabPagerAdapter) pager.getAdapter()).getFragments().get(0)).onRefresh();
        // the list's own toast has its own view
        assertTrue(driver.waitFor(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() != null
                && main.getString(R.string.refresh_success).equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.msg)).getText().toString()), 10000));
        // After the refresh, the list shows the server's number.
        assertTrue(driver.waitFor(() -> waitingList().getAdapter().getItemCount() == 1, 5000));
    }

    @Test
    public void q7_detailReprintsTheTicket() throws Exception {
        pick("2", "13800000001");
        assertTrue(printed(1));
        RecyclerView list = waitingList();
        // Tapping the row body opens the detail screen. It shows A1, and its print key makes a
        // second job.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        QueueNumberDetailActivity detail = driver.waitForScreen(QueueNumberDetailActivity.class, 5000);
        assertEquals("A1", ((TextView) detail.findViewById(R.id.tv_table_number)).getText().toString());
        slowClick(detail.findViewById(R.id.btn_print));
        assertTrue(printed(2));
    }

    @Test
    public void q11_clearNumbersPassesThemAll() {
        pick("2", "13800000001");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000);
        ListView drawer = main.findViewById(R.id.right_drawer_list);
        // Drawer item 0 opens a dialog as the last fragment. Its title and second option must have
        // text, and its first option is pass-all.
        drawer.performItemClick(null, 0, 0);
        driver.waitFor(() -> false, 200);
        List<Fragment> shown = main.getSupportFragmentManager().getFragments();
        android.app.Dialog choice = ((androidx.fragment.app.DialogFragment) shown.get(shown.size() - 1)).getDialog();
        assertTrue(((TextView) choice.findViewById(R.id.tv_title)).length() > 0 && ((TextView) choice.findViewById(R.id.rb_2)).length() > 0);
        assertEquals(main.getString(R.string.queue_clear_pass_all), ((TextView) choice.findViewById(R.id.rb_1)).getText().toString());
        choice.findViewById(R.id.rb_1).performClick();
        // Pass-all, once confirmed, sets the server status to 2 and leaves no active number.
        choice.findViewById(R.id.btn_sure).performClick();
        assertTrue(driver.waitFor(() -> serverRecord(0).get("numberStatus").getAsInt() == 2, 10000));
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryActive().isEmpty(), 10000));
    }

    @Test
    public void q12_newerVersionIsOffered() {
        MainActivity again = offerVersionAfterLogin("9.9.9");
        // update: the package is downloaded and handed to the system's install prompt
        synchronized (state) {
            // A four-byte package is served as app.apk, the file the version record's url names.
            state.files.put("app.apk", new byte[]{'P', 'K', 3, 4});
        }
        // Installs are permitted, so the app goes on to send the install intent.
        shadowOf(again.getPackageManager()).setCanRequestPackageInstalls(true);
        ((androidx.fragment.app.DialogFragment) again.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getArguments() != null && "新版本说明".equals(f.getArguments().getString("msg"))).findFirst().get())
                .getDialog().findViewById(R.id.btn_sure).performClick();
        // The driver holds back the install intent. The download is saved in the download dir as
        // the edition plus .apk, four bytes long.
        assertTrue(driver.waitFor(() -> driver.heldBack.contains(Intent.ACTION_INSTALL_PACKAGE), 15000));
        assertEquals(4, new File(ClickGuard.getDownloadDir(), "9.9.9.apk").length());
    }

    @Test
    public void q12_versionWithATwoDigitPartIsOffered() {
        // 1.10.0 is newer than the installed 1.8.1, though it sorts before it as text
        offerVersionAfterLogin("1.10.0");
    }

    @Test
    public void q4_cancelPastTheTableLimitPutsTheNumberBackToWaiting() {
        pick("2", "13800000001");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 1, 10000);
        pick("2", "13800000002");
        driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 2, 10000);
        clickRow(waitingList(), 0, R.id.iv_pass_number);
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryFinished().size() == 1, 10000));
        // table type A allows one table, which the other number holds: cancelling asks first
        SyncQueueNumberTypeSetting typeA = NoticeStore.typeSettingsWithAll.get(1);
        typeA.setMaxTableCount(1);
        QueueTypeDao.getInstance().updateSetting(typeA);
        tab(R.id.navigation_history);
        Fragment history = main.getSupportFragmentManager().findFragmentByTag(HistoryFragment.class.getName());
        ViewPager pager = history.getView().findViewById(R.id.pager);
        // The passed number is on the history's second page, which is laid out the way firstPage
        // lays out the first.
        pager.setCurrentItem(1);
        driver.waitFor(() -> {
            layOut(main.getWindow().getDecorView());
            return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView() != null;
        }, 5000);
        RecyclerView finished = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.recyclerview);
        layOut(finished);
        clickRow(finished, 0, R.id.iv_cancel);
        driver.waitFor(() -> false, 200);
        // The confirmation dialog is held by the history fragment's child manager.
        DialogFragment ask = (DialogFragment) history.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof DialogFragment).findFirst().get();
        ask.getDialog().findViewById(R.id.btn_sure).performClick();
        // After confirming, the number is waiting again, and both numbers are active.
        assertTrue(driver.waitFor(() -> serverRecord(0).get("numberStatus").getAsInt() == 0, 10000));
        assertTrue(driver.waitFor(() -> QueueDatabase.getInstance().queryActive().size() == 2, 10000));
    }

    /** Serves an update of the given edition, starts the app again and signs the cashier in; the update is offered. */
    private MainActivity offerVersionAfterLogin(String edition) {
        // The version record gives the edition, an expiry, the news text and a url to the
        // backend's app.apk. The news text is also how the offer dialog is found.
        JsonObject version = new JsonObject();
        version.addProperty("clientType", "ANDROID_QUEUE");
        version.addProperty("edition", edition);
        version.addProperty("expiredDateTime", "2099-01-01 00:00:00");
        version.addProperty("news", "新版本说明");
        version.addProperty("url", driver.backend.url() + "app.apk");
        synchronized (state) {
            state.table("userUpdateVersion").add(version);
        }
        // After the restart, only the cashier signs in before the main screen.
        driver.restart();
        CashierLoginActivity cashier = driver.waitForScreen(CashierLoginActivity.class, 20000);
        type(cashier, R.id.jobNumberEd, "1001");
        type(cashier, R.id.jobPasswordEd, "1234");
        cashier.findViewById(R.id.btnLogin).performClick();
        MainActivity again = driver.waitForScreen(MainActivity.class, 20000);
        // The offer counts as shown once a fragment's msg argument equals the news text.
        assertTrue(driver.waitFor(() -> again.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getArguments() != null && "新版本说明".equals(f.getArguments().getString("msg"))), 10000));
        return again;
    }
}
