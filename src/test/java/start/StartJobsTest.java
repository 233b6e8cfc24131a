/*
 * Checks the start and sign-in flows by letting AppDriver play Android against a fresh backend
 * built in each @Before. The driver records the simple name of every screen opened and holds back
 * MainActivity. Reaching the main screen therefore shows up only as an entry in heldBack, which
 * tests wait on as their end point. The helpers chain into one another: accountLogin launches,
 * signIn fills the account login and waits for the cashier login, and cashierSignIn submits that
 * form. The tests then assert on the screen on top, the latest toast, values left in RamStatic and
 * AppSettings, and the paths the backend received.
 */
package start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigLoader;
import app.db.tables.QueueTypeDao;
import app.config.RamStatic;
import app.operatelog.AppSettings;
import backend.BackendServer;
import backend.BackendState;
import com.google.gson.JsonObject;
import cn.valririo.www.android_phone_queue.activity.AccountLoginActivity;
import cn.valririo.www.android_phone_queue.activity.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_queue.activity.CashierLoginActivity;
import cn.valririo.www.android_phone_queue.activity.IndustryChoiceActivity;
import cn.valririo.www.android_phone_queue.activity.MainActivity;
import cn.valririo.www.android_phone_queue.activity.PermissionsActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

/** The start and the sign-in screens, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {
    private AppDriver driver;
    /**
     * Holds simple class names in opening order; it includes every screen the driver opened, not
     * only those a test waits for.
     */
    private final List<String> screens = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        driver = new AppDriver(new BackendState("shop01", "123456"));
        driver.onScreen = a -> screens.add(a.getClass().getSimpleName());
        // Opening MainActivity is turned into a heldBack entry, so each flow stops there.
        driver.stopBefore.add(MainActivity.class.getName());
        ConfigLoader.businessType = -1; // as in a new process (other test classes share the JVM)
    }

    @After
    public void stopBackend() {
        // Closes every screen and service and stops the backend, so nothing from this test is
        // still running when the next one starts.
        driver.close();
    }

    private AccountLoginActivity accountLogin() {
        driver.launch();
        // Fails the test with the message "account login" when that screen is not on top within 5
        // s.
        AccountLoginActivity login = driver.waitForScreen(AccountLoginActivity.class, 5000);
        assertNotNull("account login", login);
        return login;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private CashierLoginActivity signIn(String account, String password) {
        AccountLoginActivity login = accountLogin();
        type(login, R.id.ed_username, account);
        type(login, R.id.ed_password, password);
        login.findViewById(R.id.btn_login).performClick();
        // Returns null when the cashier login is not on top within 20 s; callers assert on the
        // result themselves.
        return driver.waitForScreen(CashierLoginActivity.class, 20000);
    }

    private void cashierSignIn(CashierLoginActivity login, String jobNumber, String password) {
        type(login, R.id.jobNumberEd, jobNumber);
        type(login, R.id.jobPasswordEd, password);
        login.findViewById(R.id.btnLogin).performClick();
        // Asserts nothing: it returns when the cashier login leaves the top or after 20 s, and
        // callers check the outcome.
        driver.waitFor(() -> !(driver.top() instanceof CashierLoginActivity), 20000);
    }

    @Test
    public void s1_startAsksPermissionsAndOpensAccountLoginWithoutStoredAccount() {
        accountLogin();
        // Only the last two names are compared, so screens opened earlier do not matter. The list
        // needs at least two entries, or subList throws.
        assertEquals(List.of(PermissionsActivity.class.getSimpleName(), AccountLoginActivity.class.getSimpleName()),
                screens.subList(screens.size() - 2, screens.size()));
    }

    @Test
    public void s1_startOpensCashierLoginWithStoredAccount() {
        assertNotNull(signIn("shop01", "123456"));
        // Clearing the in-memory account leaves only stored data to lead the restarted app to the
        // cashier login.
        RamStatic.valririoAccount = null;
        driver.restart();
        assertNotNull("cashier login", driver.waitForScreen(CashierLoginActivity.class, 5000));
    }

    @Test
    public void s2_signInReachesCashierLoginAndWrongPasswordShowsMessage() {
        AccountLoginActivity login = accountLogin();
        type(login, R.id.ed_username, "shop01");
        type(login, R.id.ed_password, "wrong");
        login.findViewById(R.id.btn_login).performClick();
        // The expected text is read from the app's own resources, so it matches whatever string
        // the app shows.
        String wrongPassword = login.getString(R.string.http_error_account_password);
        // waitFor returning false does not fail the test on its own; the assertion that follows is
        // what checks the toast.
        driver.waitFor(() -> wrongPassword.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(wrongPassword, ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof AccountLoginActivity);

        // The same screen is used again: a second submit with the right password must lead on to
        // the cashier login.
        type(login, R.id.ed_password, "123456");
        login.findViewById(R.id.btn_login).performClick();
        assertNotNull("cashier login", driver.waitForScreen(CashierLoginActivity.class, 20000));
        assertEquals("shop01", AppSettings.getValririoAccount().getAccount());
    }

    @Test
    public void s3_demoAccountSignsIn() {
        AccountLoginActivity login = accountLogin();
        login.findViewById(R.id.tv_experience).performClick();
        assertNotNull("cashier login", driver.waitForScreen(CashierLoginActivity.class, 20000));
        assertEquals("demo", RamStatic.valririoAccount.getAccount());
    }

    @Test
    public void s4_oneStepLoginSignsAccountAndCashierIn() {
        AccountLoginActivity login = accountLogin();
        login.findViewById(R.id.btn_quick_login).performClick();
        AccountLoginQuickActivity quick = driver.waitForScreen(AccountLoginQuickActivity.class, 5000);
        assertNotNull("one-step login", quick);
        type(quick, R.id.ed_username, "shop01");
        type(quick, R.id.ed_cashier, "1001");
        type(quick, R.id.ed_password, "1234");
        quick.findViewById(R.id.btn_login).performClick();
        // The one-step form skips the cashier login, so the flow ends when MainActivity lands in
        // heldBack.
        driver.waitFor(() -> driver.heldBack.contains(MainActivity.class.getName()), 30000);
        assertTrue(driver.heldBack.contains(MainActivity.class.getName()));
        assertEquals("shop01", RamStatic.valririoAccount.getAccount());
        assertEquals("1001", RamStatic.cashierData.getLoginCashier().getJobNumber());
    }

    @Test
    public void s5_cashierSignsInOnlineThenOffline() {
        CashierLoginActivity login = signIn("shop01", "123456");
        assertNotNull("cashier login", login);
        cashierSignIn(login, "1001", "1234");
        assertTrue(driver.backend.calls().contains("auth/pad/cashier/signin/"));
        assertEquals("1001", RamStatic.cashierData.getLoginCashier().getJobNumber());

        // restart keeps stored data, so the app comes back to the cashier login without a new
        // account sign-in.
        driver.restart();
        login = driver.waitForScreen(CashierLoginActivity.class, 5000);
        // Local login is switched on before the backend stops, so the sign-in below can only
        // succeed offline, as the expected toast checks.
        ConfigLoader.localLoginEnabled = true;
        driver.backend.stop();
        cashierSignIn(login, "1001", "1234");
        assertEquals(login.getString(R.string.cashier_offline_login_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1001", RamStatic.cashierData.getLoginCashier().getJobNumber());
    }

    @Test
    public void s5_expiredTokenIsRefreshedAndTheCashierSignsIn() {
        CashierLoginActivity login = signIn("shop01", "123456");
        assertNotNull("cashier login", login);
        String issued = RamStatic.valririoAccount.getValririoTocken().getAccessToken();
        // hours later: the access token the server issued has expired
        synchronized (driver.backend.state) {
            // Every token row gets an expiry in the past, so the next request must refresh the
            // token first.
            driver.backend.state.table("token").forEach(t -> t.addProperty("accessTokenExpiresAt", "2000-01-01 00:00:00"));
        }
        cashierSignIn(login, "1001", "1234");
        assertTrue(driver.backend.calls().contains("auth/user/token/refresh/"));
        // The access token after sign-in must differ from the one issued at account sign-in.
        assertNotEquals(issued, RamStatic.valririoAccount.getValririoTocken().getAccessToken());
        assertEquals("1001", RamStatic.cashierData.getLoginCashier().getJobNumber());
    }

    @Test
    public void s6_industryChoiceStoresTheIndustryAndDeletesOtherIndustriesTypes() {
        // A queue type row is put into the server table before sign-in. After the baby choice, the
        // test expects this table and the local QueueTypeDao table both to be empty.
        JsonObject foodType = new JsonObject();
        foodType.addProperty("uid", 77);
        foodType.addProperty("type", 1);
        foodType.addProperty("tablePrefix", "A");
        driver.backend.state.table("queueNumberTypeSetting").add(foodType);
        CashierLoginActivity login = signIn("shop01", "123456");
        assertNotNull("cashier login", login);
        cashierSignIn(login, "1001", "1234");
        IndustryChoiceActivity choice = driver.waitForScreen(IndustryChoiceActivity.class, 5000);
        assertNotNull("industry choice", choice);
        choice.findViewById(R.id.tvIndustryBaby).performClick();
        // The condition is never true, so this only lets the click's work run for 200 ms; the
        // screen must still be on top while the app asks for confirmation.
        driver.waitFor(() -> false, 200);
        assertTrue("asks before deleting", driver.top() instanceof IndustryChoiceActivity);
        // Confirms the deletion through the btn_sure button of the newest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        driver.waitFor(() -> driver.heldBack.contains(MainActivity.class.getName()), 10000);
        // The stored industry code expected after the baby choice is 4.
        assertEquals(4, AppSettings.getIndustryCode());
        assertTrue(driver.backend.state.table("queueNumberTypeSetting").isEmpty());
        assertTrue(QueueTypeDao.getInstance().queryByCondition(null, null).isEmpty());
    }

    @Test
    public void s3_configurationWithoutDemoUserShowsTheMessage() {
        // The configuration path now answers with BackendServer.ok() alone. The demo click must
        // then show the message below and leave the account login on top.
        driver.backend.on("mobile/visitor/configuration/get/", call -> BackendServer.ok());
        AccountLoginActivity login = accountLogin();
        login.findViewById(R.id.tv_experience).performClick();
        String noDemo = "测试账号出错，请联系我们客服解决";
        driver.waitFor(() -> noDemo.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(noDemo, ShadowToast.getTextOfLatestToast());
        assertTrue(driver.top() instanceof AccountLoginActivity);
    }
}
