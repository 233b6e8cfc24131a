/*
 * End-to-end Robolectric test. AppDriver, built on a BackendState with account shop01, launches
 * the app, then the test fills in the account login, the cashier login and the industry choice
 * when it appears, until the main screen opens. The test then adds a queue type and a number to
 * the state's tables, calls SyncHelper.queryEntityKeys once, and waits for the local tables, the
 * call list and the tab pager to follow. A second poll changes only the type. close() destroys the
 * SyncHelper singleton before closing the driver.
 */
package app.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.config.ConfigLoader;
import app.db.tables.QueueDatabase;
import app.db.tables.QueueTypeDao;
import app.operatelog.AppSettings;
import backend.BackendState;
import cn.valririo.www.android_phone_queue.activity.AccountLoginActivity;
import cn.valririo.www.android_phone_queue.activity.CashierLoginActivity;
import cn.valririo.www.android_phone_queue.activity.IndustryChoiceActivity;
import cn.valririo.www.android_phone_queue.activity.MainActivity;
import cn.valririo.www.android_phone_queue.adapter.CallNumberTabPagerAdapter;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.fragment.CallNumberFragment;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import start.AppDriver;

/**
 * From the launcher to the queue screen, whose sync then brings what another device changed on
 * the server (a number taken, a queue type added and changed) into the local tables and the open
 * call list, one poll each.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncPollTest {
    private AppDriver driver;
    private BackendState state;
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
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
        // After the cashier login, either the industry chooser or the main screen comes up. The
        // chooser is answered with the food industry.
        driver.waitFor(() -> driver.top() instanceof IndustryChoiceActivity || driver.top() instanceof MainActivity, 20000);
        if (driver.top() instanceof IndustryChoiceActivity) {
            driver.top().findViewById(R.id.tvIndustryFood).performClick();
        }
        main = driver.waitForScreen(MainActivity.class, 20000);
        assertNotNull("main screen", main);
    }

    @After
    public void close() {
        SyncHelper.getInstance().destroy();
        driver.close();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private ViewPager pager() {
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.navigation))
                .setSelectedItemId(R.id.navigation_call_order);
        // The condition is never true, so this only lets 100 ms pass for the tab switch to settle.
        driver.waitFor(() -> false, 100);
        CallNumberFragment call = (CallNumberFragment) main.getSupportFragmentManager().findFragmentByTag("CallNumberFragment");
        // The call fragment's pager holds one tab per queue type, so its count changes when types
        // change.
        return call.getView().findViewById(R.id.pager);
    }

    /** The call tab's "all" list, laid out. */
    private int listed() {
        RecyclerView list = ((CallNumberTabPagerAdapter) pager().getAdapter()).getFragments().get(0)
                .getView().findViewById(R.id.recyclerview);
        // The list is measured and laid out at a fixed 1080x1920 before its adapter is counted. A
        // list without an adapter counts as 0.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void anotherDevicesNumberAndTypeChangeReachTheOpenListInOnePoll() {
        // Waits until the first sync has stored a post-back key and the backend has logged
        // querySyncEntityKeys, so the polls below start after a completed sync.
        assertTrue(driver.waitFor(() -> AppSettings.getPostBackKey() != null
                && driver.backend.calls().contains("pos/v1/sync/querySyncEntityKeys"), 20000));
        // The tab count before the change; the new type must add exactly one tab.
        int pages = pager().getAdapter().getCount();
        assertEquals(0, listed());

        JsonObject type = new JsonObject();
        type.addProperty("uid", 501L);
        type.addProperty("userId", state.userId);
        type.addProperty("projectName", "露台");
        type.addProperty("tablePrefix", "T");
        type.addProperty("minPeopleNumber", 1);
        type.addProperty("maxPeopleNumber", 4);
        // The type takes the businessType the app loaded at login, so it matches the app's own
        // industry.
        type.addProperty("type", ConfigLoader.businessType);
        JsonObject number = new JsonObject();
        number.addProperty("uid", 1393235727077015344L);
        number.addProperty("userId", state.userId);
        number.addProperty("queueNumber", 12);
        number.addProperty("queueNumberPrefix", "T");
        number.addProperty("numberStatus", 0);
        number.addProperty("currentPeopleNumber", 2);
        number.addProperty("projectName", "露台");
        number.addProperty("dateTime", BackendState.now());
        // The state is locked while its tables change, because the backend can read them from
        // another thread.
        synchronized (state) {
            state.table("queueNumberTypeSetting").add(type);
            state.table("queueNumberRecord").add(number);
        }
        // A single poll has to bring in both rows: the list shows one number and the pager gains
        // one tab.
        SyncHelper.getInstance().queryEntityKeys();
        assertTrue(driver.waitFor(() -> listed() == 1 && pager().getAdapter().getCount() == pages + 1, 15000));
        List<SyncQueueNumberRecord> waiting = QueueDatabase.getInstance().queryActive();
        assertEquals(1393235727077015344L, waiting.get(0).getUid());
        assertEquals(12, waiting.get(0).getQueueNumber());

        synchronized (state) {
            // The JsonObject already in the table is changed in place, so the next poll serves the
            // new value without a new row.
            type.addProperty("maxPeopleNumber", 6);
        }
        SyncHelper.getInstance().queryEntityKeys();
        assertTrue(driver.waitFor(() -> typeSetting(501L).getMaxPeopleNumber() == 6, 15000));
        // An update to an existing type must not add a tab.
        assertEquals(pages + 1, pager().getAdapter().getCount());
    }

    private static SyncQueueNumberTypeSetting typeSetting(long uid) {
        // The row exists after the first poll, so get(0) reads it.
        return QueueTypeDao.getInstance().query("uid=?", new String[]{String.valueOf(uid)}).get(0);
    }
}
