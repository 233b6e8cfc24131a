/*
 * Drives the app end to end under Robolectric against the in-process backend that AppDriver holds.
 * Each test launches the app, signs in through the account and cashier screens and opens a screen
 * from the main drawer. It then taps and types into the real views and checks what reached the
 * backend's tables, the local DAOs or AppSettings. Helpers find views by id, wait on conditions
 * with time limits, and idle the main looper after each tap so posted work runs. Backend tables
 * are copied under a lock on the backend state, and each test makes its own driver and closes it
 * afterwards.
 */
package settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.BroadcastVoiceDao;
import app.db.tables.QueueTypeDao;
import app.operatelog.AppSettings;
import backend.BackendState;
import cn.valririo.www.android_phone_queue.activity.AccountLoginActivity;
import cn.valririo.www.android_phone_queue.activity.AccountSettingActivity;
import cn.valririo.www.android_phone_queue.activity.BabyProjectSettingActivity;
import cn.valririo.www.android_phone_queue.activity.BluetoothFinderActivity;
import cn.valririo.www.android_phone_queue.activity.BroadCastVoiceActivity;
import cn.valririo.www.android_phone_queue.activity.CallNumberSettingActivity;
import cn.valririo.www.android_phone_queue.activity.CashierLoginActivity;
import cn.valririo.www.android_phone_queue.activity.FoodProjectSettingActivity;
import cn.valririo.www.android_phone_queue.activity.IndustryChoiceActivity;
import cn.valririo.www.android_phone_queue.activity.MainActivity;
import cn.valririo.www.android_phone_queue.activity.PrintContentSettingActivity;
import cn.valririo.www.android_phone_queue.activity.PrintPreviewActivity;
import cn.valririo.www.android_phone_queue.activity.PrintSettingActivity;
import cn.valririo.www.android_phone_queue.activity.ProductSelectorActivity;
import cn.valririo.www.android_phone_queue.activity.Regist1Activity;
import cn.valririo.www.android_phone_queue.activity.Regist2Activity;
import cn.valririo.www.android_phone_queue.activity.RelateProductActivity;
import cn.valririo.www.android_phone_queue.activity.SettingActivity;
import cn.valririo.www.android_phone_queue.activity.TextRecordActivity;
import cn.valririo.www.android_phone_queue.entity.ItemBean;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.queue.BroadCastVoiceEntity;
import cn.valririo.www.vo.SdkCategoryOption;
import db.RelateProductDao;
import start.AppDriver;

/** The settings, account, about and registration screens, from the launcher on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * Rebuilt for every test by startBackend and closed by stopBackend.
     */
    private AppDriver driver;

    @Before
    public void startBackend() throws Exception {
        // The backend account shop01 with password 123456 is the pair signIn types in.
        driver = new AppDriver(new BackendState("shop01", "123456"));
        ConfigLoader.businessType = -1; // as in a new process (the test classes share the JVM)
    }

    @After
    public void stopBackend() {
        // Runs after failed tests too, so no driver outlives its test.
        driver.close();
    }

    // ---- the way in: sign-in, industry, the main screen's drawer ----

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** A tap, then the frame after it (ButterKnife's click debouncing resets there). */
    private static void click(Activity screen, int id) {
        // performClick runs the listener at once, and idling the main looper then runs what it
        // posted.
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs the shop and its cashier in; on first start chooses the industry (1 food, 4 baby). */
    private MainActivity signIn(int industry) {
        // waitForScreen gives null if the account login doesn't show within 5 s; the account step
        // is then skipped and the cashier step goes ahead.
        driver.launch();
        AccountLoginActivity login = driver.waitForScreen(AccountLoginActivity.class, 5000);
        if (login != null) {
            type(login, R.id.ed_username, "shop01");
            type(login, R.id.ed_password, "123456");
            click(login, R.id.btn_login);
        }
        return cashierSignIn(industry);
    }

    private MainActivity cashierSignIn(int industry) {
        // Every path ends at the cashier login, so if it is missing after 20 s the test fails
        // here, with a message naming the screen.
        CashierLoginActivity cashier = driver.waitForScreen(CashierLoginActivity.class, 20000);
        assertNotNull("cashier login", cashier);
        type(cashier, R.id.jobNumberEd, "1001");
        type(cashier, R.id.jobPasswordEd, "1234");
        click(cashier, R.id.btnLogin);
        // Either the industry choice or the main screen may follow the cashier login, and the
        // choice is made only if it shows.
        driver.waitFor(() -> driver.top() instanceof IndustryChoiceActivity || driver.top() instanceof MainActivity, 20000);
        if (driver.top() instanceof IndustryChoiceActivity) {
            // Any value other than 1 picks baby, so signIn(4) lands on the baby industry.
            click(driver.top(), industry == 1 ? R.id.tvIndustryFood : R.id.tvIndustryBaby);
        }
        MainActivity main = driver.waitForScreen(MainActivity.class, 20000);
        assertNotNull("main screen", main);
        return main;
    }

    /**
     * Clicks every drawer item whose name equals the string resource (the loop goes on after a
     * match), then waits for the expected screen through open().
     */
    private <T extends Activity> T fromDrawer(MainActivity main, int nameRes, Class<T> screen) {
        ListView list = main.findViewById(R.id.right_drawer_list);
        String name = main.getString(nameRes);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((ItemBean) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        return open(screen);
    }

    private <T extends Activity> T open(Class<T> screen) {
        // If waitForScreen gives null within 10 s, the test fails with the screen class's simple
        // name.
        T shown = driver.waitForScreen(screen, 10000);
        assertNotNull(screen.getSimpleName(), shown);
        return shown;
    }

    /** Lets the screen lay its lists out (a frame or a few). */
    private static void settleUi() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private View row(Activity screen, int position) {
        settleUi();
        // Only laid-out rows have a view holder, so the list is settled first; a position with no
        // holder fails the not-null check.
        RecyclerView list = screen.findViewById(R.id.recyclerview);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    private static void edit(View row, int id, String text) {
        EditText field = row.findViewById(id);
        // Focus is taken before the text is set, the order a user's tap and typing would give.
        field.requestFocus();
        field.setText(text);
    }

    /** Confirms the dialog the screen shows (the save / exit dialogs). */
    private void confirmDialog(Activity screen) {
        // Polls for up to 5 s until the screen holds a dialog fragment with a live dialog, then
        // presses its btn_sure.
        driver.waitFor(() -> dialogOf(screen) != null, 5000);
        DialogFragment dialog = dialogOf(screen);
        assertNotNull("dialog", dialog);
        dialog.getDialog().findViewById(R.id.btn_sure).performClick();
    }

    private static DialogFragment dialogOf(Activity screen) {
        // Returns the first DialogFragment whose dialog exists, skipping one that has none yet;
        // null means there is none.
        for (Fragment fragment : ((AppCompatActivity) screen).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private List<JsonObject> saved(String table) {
        // Copies the table under the same lock catalogue() holds while writing, so the caller gets
        // a snapshot that later writes don't change.
        synchronized (driver.backend.state) {
            return new ArrayList<>(driver.backend.state.table(table));
        }
    }

    private List<String> prefixes(String table) {
        // Sorting lets a before/after comparison ignore row order; every row must have a
        // tablePrefix.
        return saved(table).stream().map(t -> t.get("tablePrefix").getAsString()).sorted().collect(Collectors.toList());
    }

    // ---- the jobs ----

    @Test
    public void t1_queueNumberSettingsAreSavedAndReturnAfterRestart() {
        // The food industry is chosen on first start.
        MainActivity main = signIn(1);
        SettingActivity setting = fromDrawer(main, R.string.drawer_item_number_setting, SettingActivity.class);
        // These taps turn remote queueing off and turn repeat picking and paid online picking on,
        // as the saved fields below show; tv_right saves and closes the screen.
        click(setting, R.id.toggle_allow_queue_remote);
        click(setting, R.id.toggle_picknumber_together);
        type(setting, R.id.ed_picknumber_together_num, "3");
        click(setting, R.id.toggle_pay_remote);
        click(setting, R.id.tv_right);
        driver.waitFor(setting::isDestroyed, 10000);
        assertTrue("saved and closed", setting.isDestroyed());

        // The server's stored row: multipleClient 0 for remote queueing off, repeatable 1 with
        // repeatTimes 3, and onLineGetNumberNeedPaid 1.
        JsonObject remote = saved("queueNumberSetting").get(0);
        assertEquals(0, remote.get("multipleClient").getAsInt());
        assertEquals(1, remote.get("repeatable").getAsInt());
        assertEquals(3, remote.get("repeatTimes").getAsInt());
        assertEquals(1, remote.get("onLineGetNumberNeedPaid").getAsInt());

        // After the restart the account is still signed in, so only the cashier step repeats, and
        // the toggles must come back from the saved settings.
        driver.restart();
        main = cashierSignIn(1);
        setting = fromDrawer(main, R.string.drawer_item_number_setting, SettingActivity.class);
        assertFalse(((CompoundButton) setting.findViewById(R.id.toggle_allow_queue_remote)).isChecked());
        assertTrue(((CompoundButton) setting.findViewById(R.id.toggle_picknumber_together)).isChecked());
        assertEquals("3", ((EditText) setting.findViewById(R.id.ed_picknumber_together_num)).getText().toString());
        assertTrue(((CompoundButton) setting.findViewById(R.id.toggle_pay_remote)).isChecked());
    }

    @Test
    public void t2_tableTypesAreAddedEditedAndDeletedAndAnOverlapIsRefused() {
        MainActivity main = signIn(1);
        SettingActivity setting = fromDrawer(main, R.string.drawer_item_number_setting, SettingActivity.class);
        click(setting, R.id.ll_table_setting);
        FoodProjectSettingActivity types = open(FoodProjectSettingActivity.class);
        // The types come from the server table; waiting until it is non-empty makes count the
        // number of existing types.
        driver.waitFor(() -> !saved("queueNumberTypeSetting").isEmpty(), 10000);
        List<String> before = prefixes("queueNumberTypeSetting");
        int count = before.size();

        // add a type after the last one; a range that starts inside the one before is refused
        row(types, count).findViewById(R.id.btn_add).performClick();
        // The new row sits after the last existing type, at adapter position count.
        edit(row(types, count), R.id.ed_from, "8");
        edit(row(types, count), R.id.ed_to, "12");
        // The refusal is checked by the backend's call count: the save must never reach the server
        // and must only show the hint toast.
        int calls = driver.backend.calls().size();
        click(types, R.id.tv_right);
        assertEquals(types.getString(R.string.table_setting_hint), ShadowToast.getTextOfLatestToast());
        assertEquals(calls, driver.backend.calls().size());

        // A range from 9 no longer overlaps, so saving goes through and closes the screen.
        edit(row(types, count), R.id.ed_from, "9");
        click(types, R.id.tv_right);
        FoodProjectSettingActivity added = types;
        driver.waitFor(added::isDestroyed, 10000);
        // Both the server table and the local food types (type 1) grow by one.
        assertEquals(count + 1, prefixes("queueNumberTypeSetting").size());
        assertEquals(count + 1, QueueTypeDao.getInstance().query("type=?", new String[]{"1"}).size());

        // edit the type before it, delete the added one
        click(setting, R.id.ll_table_setting);
        types = open(FoodProjectSettingActivity.class);
        edit(row(types, count - 1), R.id.ed_max_table_count, "20");
        // Editing the earlier row and deleting the added one are saved together by a single tap of
        // tv_right.
        row(types, count).findViewById(R.id.tv_delete).performClick();
        // The condition never holds, so only the 200 ms limit ends this wait, a pause that lets
        // the delete reach the list.
        driver.waitFor(() -> false, 200);
        click(types, R.id.tv_right);
        FoodProjectSettingActivity edited = types;
        driver.waitFor(edited::isDestroyed, 10000);
        // The prefixes match those from before the add, so the added type is gone, while the
        // edited one keeps its prefix and gains maxTableCount 20.
        assertEquals(before, prefixes("queueNumberTypeSetting"));
        assertEquals(count, QueueTypeDao.getInstance().query("type=?", new String[]{"1"}).size());
        JsonObject last = saved("queueNumberTypeSetting").stream()
                .filter(t -> t.get("tablePrefix").getAsString().equals(before.get(count - 1))).findFirst().get();
        assertEquals(20, last.get("maxTableCount").getAsInt());
    }

    @Test
    public void t3_projectGetsTwoLinkedProductsAndIsDeleted() {
        // The catalogue is seeded on the server before the app starts.
        catalogue();
        // In the baby industry the types are named projects.
        MainActivity main = signIn(4);
        SettingActivity setting = fromDrawer(main, R.string.drawer_item_number_setting, SettingActivity.class);
        click(setting, R.id.ll_project_setting);
        BabyProjectSettingActivity projects = open(BabyProjectSettingActivity.class);
        driver.waitFor(() -> !saved("queueNumberTypeSetting").isEmpty(), 10000);
        int count = prefixes("queueNumberTypeSetting").size();

        click(projects, R.id.btn_add);
        // A short pause lets the new row appear before it is looked up at position count.
        driver.waitFor(() -> false, 200);
        ((TextView) row(projects, count).findViewById(R.id.et_project_name)).setText("游泳课");
        click(projects, R.id.tv_right);
        BabyProjectSettingActivity adding = projects;
        driver.waitFor(adding::isDestroyed, 10000);
        // The project is found by name, since its uid comes from the save; orElse(null) lets
        // assertNotNull report a miss.
        JsonObject project = saved("queueNumberTypeSetting").stream()
                .filter(t -> "游泳课".equals(t.get("projectName").getAsString())).findFirst().orElse(null);
        assertNotNull("project saved", project);

        click(setting, R.id.ll_project_setting);
        projects = open(BabyProjectSettingActivity.class);
        // Opens the new project's product linking screen, and from it the product picker.
        row(projects, count).findViewById(R.id.tv_setting).performClick();
        RelateProductActivity relate = open(RelateProductActivity.class);
        click(relate, R.id.relateProductBtn);
        ProductSelectorActivity selector = open(ProductSelectorActivity.class);
        ListView products = selector.findViewById(R.id.product_ls);
        // Waits until the picker lists at least the three seeded Care products.
        driver.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() >= 3, 5000);
        ListView categories = selector.findViewById(R.id.ctg_ls);
        assertEquals(1, categories.getAdapter().getCount());
        assertEquals("Care", ((SdkCategoryOption) categories.getAdapter().getItem(0)).getSdkCategory().getName());
        List<String> names = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            Cursor product = (Cursor) products.getAdapter().getItem(i);
            names.add(product.getString(product.getColumnIndexOrThrow("name")));
        }
        assertEquals(Arrays.asList("Massage", "Sauna", "Tea set"), names);
        // Picks the first two products, Massage (801) and Sauna (802), with a 60 ms pause after
        // each tap.
        for (int i = 0; i < 2; i++) {
            products.performItemClick(null, i, products.getItemIdAtPosition(i));
            driver.waitFor(() -> false, 60);
        }
        click(selector, R.id.tv_right);
        driver.waitForScreen(RelateProductActivity.class, 5000);
        // Back on the linking screen, rows 0 and 1 hold the picked products in order and get 90
        // and 45 minutes.
        edit(row(relate, 0), R.id.timeEt, "90");
        edit(row(relate, 1), R.id.timeEt, "45");
        click(relate, R.id.tv_right);
        driver.waitFor(relate::isDestroyed, 10000);
        long projectUid = project.get("uid").getAsLong();
        // The expected links map product uid to minutes and are checked both in the server table
        // for this project and in the local RelateProductDao.
        Map<Long, Integer> minutes = new HashMap<>();
        minutes.put(801L, 90);
        minutes.put(802L, 45);
        assertEquals(minutes, saved("queueNumberTypeSettingRelateProduct").stream()
                .filter(p -> p.get("queueNumberTypeSettingUid").getAsLong() == projectUid)
                .collect(Collectors.toMap(p -> p.get("productUid").getAsLong(), p -> p.get("projectTime").getAsInt())));
        assertEquals(minutes, RelateProductDao.getInstance().queryBySettingUid(projectUid).stream()
                .collect(Collectors.toMap(p -> p.getProductUid(), p -> p.getProjectTime())));

        driver.waitForScreen(BabyProjectSettingActivity.class, 5000);
        // projects is the list screen opened second, which is on top again once the linking screen
        // closes.
        row(projects, count).findViewById(R.id.iv_delete).performClick();
        // the server's sync may land the project's earlier insert after the delete: wait for its delete too
        driver.waitFor(() -> saved("queueNumberTypeSetting").size() == count
                && QueueTypeDao.getInstance().query("type=?", new String[]{"4"}).size() == count, 15000);
        // Once the delete has settled, both the server table and the local baby types (type 4) are
        // back to count.
        assertEquals(count, saved("queueNumberTypeSetting").size());
        assertEquals(count, QueueTypeDao.getInstance().query("type=?", new String[]{"4"}).size());
    }

    @Test
    public void t3_selectorOpensOnAFirstCategoryWithSubcategories() {
        // Kids has sortValue 0, ahead of Care's 1; Pool sits in Kids's subcategory Swim, and Toy
        // sits directly in Kids.
        catalogue("category {uid:700,name:'Kids',parentUid:0,sortValue:0}",
                "category {uid:702,name:'Swim',parentUid:700,sortValue:1}",
                "product {uid:804,categoryUid:702,name:'Pool',barcode:'6804',sellPrice:50}",
                "product {uid:805,categoryUid:700,name:'Toy',barcode:'6805',sellPrice:20}");
        MainActivity main = signIn(4);
        SettingActivity setting = fromDrawer(main, R.string.drawer_item_number_setting, SettingActivity.class);
        click(setting, R.id.ll_project_setting);
        BabyProjectSettingActivity projects = open(BabyProjectSettingActivity.class);
        // Row 0 is a project the list already holds, since this test adds none.
        row(projects, 0).findViewById(R.id.tv_setting).performClick();
        click(open(RelateProductActivity.class), R.id.relateProductBtn);
        ProductSelectorActivity selector = open(ProductSelectorActivity.class);
        ListView products = selector.findViewById(R.id.product_ls);
        driver.waitFor(() -> products.getAdapter() != null && products.getAdapter().getCount() >= 1, 5000);
        ListView categories = selector.findViewById(R.id.ctg_ls);
        // The picker opens on Kids, the first category, and lists Toy, filed directly under it,
        // first.
        assertEquals("Kids", ((SdkCategoryOption) categories.getAdapter().getItem(0)).getSdkCategory().getName());
        Cursor product = (Cursor) products.getAdapter().getItem(0);
        assertEquals("Toy", product.getString(product.getColumnIndexOrThrow("name")));
    }

    /** The shop's catalogue as its back office keeps it on the server: Care with three products, and more rows. */
    private void catalogue(String... more) {
        // Each row is "table {json}": the word before the first space names the backend table, and
        // the rest is parsed by Gson's lenient parser, which accepts unquoted keys and single
        // quotes.
        List<String> rows = new ArrayList<>(Arrays.asList("category {uid:701,name:'Care',parentUid:0,sortValue:1}",
                "product {uid:801,categoryUid:701,name:'Massage',barcode:'6801',sellPrice:120}",
                "product {uid:802,categoryUid:701,name:'Sauna',barcode:'6802',sellPrice:60}",
                "product {uid:803,categoryUid:701,name:'Tea set',barcode:'6803',sellPrice:30}"));
        rows.addAll(Arrays.asList(more));
        synchronized (driver.backend.state) {
            for (String row : rows) {
                JsonObject json = JsonParser.parseString(row.substring(row.indexOf(' '))).getAsJsonObject();
                // Every row gets the backend's userId and enable set to 1 before it is added.
                json.addProperty("userId", driver.backend.state.userId);
                json.addProperty("enable", 1);
                driver.backend.state.table(row.substring(0, row.indexOf(' '))).add(json);
            }
        }
    }

    @Test
    public void t4_broadcastPhraseIsAddedAndEdited() {
        MainActivity main = signIn(1);
        BroadCastVoiceActivity voices = fromDrawer(main, R.string.drawer_item_broadcast_voice, BroadCastVoiceActivity.class);
        RecyclerView list = voices.findViewById(R.id.recyclerview);
        // The existing phrases are counted first, and the new one is expected at position count,
        // after them.
        int count = list.getAdapter().getItemCount();

        click(voices, R.id.ll_text_record);
        TextRecordActivity text = open(TextRecordActivity.class);
        type(text, R.id.ed_input, "请保持安静");
        click(text, R.id.btn_confirm);
        // Confirming should grow the list by one within 5 s.
        driver.waitFor(() -> list.getAdapter().getItemCount() == count + 1, 5000);
        assertEquals(count + 1, list.getAdapter().getItemCount());

        driver.waitFor(() -> false, 200);
        // Tapping the new row opens the same text screen, filled with the phrase so it can be
        // edited.
        row(voices, count).performClick();
        text = open(TextRecordActivity.class);
        assertEquals("请保持安静", ((EditText) text.findViewById(R.id.ed_input)).getText().toString());
        type(text, R.id.ed_input, "请保持安静，谢谢");
        click(text, R.id.btn_confirm);
        driver.waitForScreen(BroadCastVoiceActivity.class, 5000);
        driver.waitFor(() -> false, 200);
        // The checkbox marks the edited phrase selected, and tv_right saves the selection.
        row(voices, count).findViewById(R.id.cb_select).performClick();
        click(voices, R.id.tv_right);

        List<BroadCastVoiceEntity> stored = BroadcastVoiceDao.getInstance().queryVoices(null, null);
        // The edit replaced the phrase rather than adding one, so the database holds count+1
        // phrases, and the stored one has the new text and isSelect 1.
        assertEquals(count + 1, stored.size());
        BroadCastVoiceEntity added = stored.stream().filter(v -> "请保持安静，谢谢".equals(v.getContent())).findFirst().orElse(null);
        assertNotNull("edited phrase stored", added);
        assertEquals(1, added.isSelect());
    }

    @Test
    public void t5_callCountAndSuffixAreSet() {
        MainActivity main = signIn(1);
        CallNumberSettingActivity calls = fromDrawer(main, R.string.drawer_item_calling_setting, CallNumberSettingActivity.class);
        // Choosing the third call-count option sets 3 calls at once, with no save tap.
        click(calls, R.id.rb_call_third);
        assertEquals(3, AppSettings.getCallNumberTimes());

        click(calls, R.id.rl_suffix);
        TextRecordActivity text = open(TextRecordActivity.class);
        type(text, R.id.ed_input, "请到前台");
        click(text, R.id.btn_confirm);
        driver.waitForScreen(CallNumberSettingActivity.class, 5000);
        // The suffix is stored on return, and the example line joins the sample number A1 to it.
        assertEquals("请到前台", AppSettings.getCallNumberSuffix());
        assertEquals("例: A1请到前台", ((TextView) calls.findViewById(R.id.tv_eg)).getText().toString());
    }

    @Test
    public void t6_ticketContentChangesShowInThePreviewAndAreSaved() {
        MainActivity main = signIn(1);
        PrintSettingActivity print = fromDrawer(main, R.string.drawer_item_print_setting, PrintSettingActivity.class);
        click(print, R.id.ll_ticket_content);
        PrintContentSettingActivity content = open(PrintContentSettingActivity.class);
        type(content, R.id.ed_shop, "测试店");
        type(content, R.id.ed_tel, "020-1234");
        type(content, R.id.ed_remark, "凭票入场");
        ((CheckBox) content.findViewById(R.id.cb_pick_time)).setChecked(false);
        // With pick time unchecked, tv_right opens the preview, which must then hide the pick
        // time.
        click(content, R.id.tv_right);

        PrintPreviewActivity preview = open(PrintPreviewActivity.class);
        assertEquals("测试店", ((TextView) preview.findViewById(R.id.tv_shop)).getText().toString());
        // The phone number is shown behind the "商家电话：" label.
        assertEquals("商家电话：020-1234", ((TextView) preview.findViewById(R.id.tv_tel)).getText().toString());
        assertEquals("凭票入场", ((TextView) preview.findViewById(R.id.tv_remark)).getText().toString());
        assertEquals(View.GONE, preview.findViewById(R.id.tv_pick_time).getVisibility());

        click(preview, R.id.ll_back);
        driver.waitForScreen(PrintContentSettingActivity.class, 5000);
        // Leaving the content screen brings up the dialog, and confirming it stores the shop name,
        // the phone and the pick-time flag in AppSettings.
        click(content, R.id.ll_back);
        confirmDialog(content);
        driver.waitFor(content::isDestroyed, 5000);
        assertEquals("测试店", AppSettings.getShopName());
        assertEquals("020-1234", AppSettings.getShopTel());
        assertFalse(AppSettings.isShowPickTime());

        // the printer address saved here is the one the print hub reads
        type(print, R.id.ed_printer_ip, "127.0.0.1");
        // The IP is checked straight after the tap, so the print settings screen must store it
        // synchronously.
        click(print, R.id.tv_right);
        assertEquals("127.0.0.1", AppSettings.getPrinterIp());
    }

    @Test
    public void t7_bondedBluetoothDeviceIsListed() {
        // The permission is granted before the finder reads bonded devices, and the shadowed
        // adapter reports exactly the one printer.
        shadowOf(driver.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice printer = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(printer).setName("BT Printer 58");
        shadowOf(adapter).setBondedDevices(Collections.singleton(printer));

        MainActivity main = signIn(1);
        PrintSettingActivity print = fromDrawer(main, R.string.drawer_item_print_setting, PrintSettingActivity.class);
        click(print, R.id.ll_bluetooth_printer);
        BluetoothFinderActivity finder = open(BluetoothFinderActivity.class);
        ListView bonded = finder.findViewById(R.id.bond_list);
        assertEquals(1, bonded.getAdapter().getCount());
        // Builds the first row's view from the adapter to read the name it shows.
        View item = bonded.getAdapter().getView(0, null, bonded);
        assertEquals("BT Printer 58", ((TextView) item.findViewById(R.id.name_tv)).getText().toString());
    }

    @Test
    public void t8_logOutGoesBackToAccountLogin() {
        MainActivity main = signIn(1);
        AccountSettingActivity account = fromDrawer(main, R.string.drawer_item_account, AccountSettingActivity.class);
        assertEquals("shop01", ((TextView) account.findViewById(R.id.tvAccount)).getText().toString());
        // Exit asks for confirmation, and confirming goes back to the account login.
        click(account, R.id.btnExit);
        confirmDialog(account);
        assertNotNull("account login", driver.waitForScreen(AccountLoginActivity.class, 20000));
    }

    @Test
    public void t9_accountIsRegistered() {
        driver.launch();
        AccountLoginActivity login = driver.waitForScreen(AccountLoginActivity.class, 5000);
        assertNotNull("account login", login);
        // the login screen takes the registration's result under request code 3
        login.startActivityForResult(new Intent(login, Regist1Activity.class), 3);
        Regist1Activity first = open(Regist1Activity.class);
        type(first, R.id.account_et, "newshop");
        type(first, R.id.password_et, "secret1");
        type(first, R.id.confirm_password_et, "secret1");
        type(first, R.id.tel_et, "13800000000");
        click(first, R.id.ok_tv);

        Regist2Activity second = open(Regist2Activity.class);
        type(second, R.id.store_name_et, "新店");
        type(second, R.id.email_et, "shop@example.com");
        // Each picker is opened, given 100 ms to show, and confirmed with finish_btn without a
        // choice, so the stored industry and city are those it opens on.
        click(second, R.id.industry_ll);
        driver.waitFor(() -> false, 100);
        click(second, R.id.finish_btn);
        click(second, R.id.city_ll);
        driver.waitFor(() -> false, 100);
        click(second, R.id.finish_btn);
        type(second, R.id.address_et, "一号路");
        click(second, R.id.ok_tv);

        // Finishing returns to the login screen with the new account name filled in, and the
        // server gains a registeredUser row.
        driver.waitFor(() -> driver.top() instanceof AccountLoginActivity, 20000);
        assertEquals("newshop", ((EditText) login.findViewById(R.id.ed_username)).getText().toString());
        JsonObject user = saved("registeredUser").stream().filter(u -> "newshop".equals(u.get("account").getAsString()))
                .findFirst().orElseThrow();
        assertEquals("13800000000", user.get("tel").getAsString());
        assertEquals("新店", user.get("company").getAsString());
        assertEquals("餐饮", user.get("industry").getAsString());
        // The address is the picked city and district followed by the typed street.
        assertEquals("北京市东城区一号路", user.get("address").getAsString());

        // the new account signs in at once
        assertNotNull("cashier login", driver.waitForScreen(CashierLoginActivity.class, 20000));
        // RamStatic holds the account that was signed in straight after registering.
        assertEquals("newshop", RamStatic.valririoAccount.getAccount());
    }

    @Test
    public void q1_babyPickBeforeAProjectIsChosenShowsTheProjects() {
        MainActivity main = signIn(4);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_pick_order);
        // The pick tab was selected directly rather than by a tap, so the UI is settled before the
        // key is used.
        settleUi();
        // the pick key ignores taps closer than half a second to the last one
        driver.waitFor(() -> false, 600);
        click(main, R.id.btn_pick_number);
        // With no project chosen yet, the pick key shows the project chooser instead of taking a
        // number.
        assertEquals(View.VISIBLE, main.findViewById(R.id.projectchoose_view).getVisibility());
        driver.waitFor(() -> false, 500);
        // After a 500 ms pause, no queue number record has reached the server.
        assertTrue(saved("queueNumberRecord").isEmpty());
    }
}
