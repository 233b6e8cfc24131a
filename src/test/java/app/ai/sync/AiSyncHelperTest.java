/*
 * Covers how the stored recognition mode, once loaded, decides which model descriptor AiSyncHelper
 * builds and which mode checks are true. It also covers the AI management messages given to
 * SyncHelper. Each test stores a mode through useMode before it acts. The backend is an in-process
 * server whose state holds files and tables. Tests put files there for download and read back the
 * command statuses the device reports. Statuses from server threads arrive while the test runs, so
 * waitFor polls and runs the main looper with its clock moving forward. The state is read under
 * its own lock.
 */
package app.ai.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import api.ApiConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.DatabaseHelper;
import app.domain.SyncHelper;
import app.operatelog.AppSettings;
import backend.BackendServer;
import backend.BackendState;
import cn.valririo.network.entity.NotifyMessage;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.vo.SdkUser;
import cn.valririo.www.vo.ai.AiProduct;
import recognizer.BakeCheckV4Model;
import recognizer.BakeProducedV4Model;
import recognizer.BakeV4Model;
import recognizer.CheckV4Model;
import recognizer.DishesV4Model;
import recognizer.FlowersV1Model;
import recognizer.FreshV4Model;
import recognizer.PlateV4Model;
import recognizer.RecognizerModel;
import recognizer.RetailModel;
import recognizer.SnackV4Model;

/**
 * The recognition mode stored in the settings picks the model descriptor, and the AI
 * management messages that sync hands to SyncHelper run through AiSyncHelper and report their
 * state to the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class AiSyncHelperTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * In-process server whose state the tests read and seed under synchronized (backend.state).
     */
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        // The signed-in user is set both in the saved settings and in memory, since the settings
        // load for that user.
        ManagerApp.getServiceManager().prepare();
        // a cashier has signed in: the settings load for that user
        SdkUser user = new SdkUser();
        user.setId(1);
        user.setAccount("shop01");
        AppSettings.setSdkUser(user);
        RamStatic.user = user;
        // Port 0 picks a free port; url() gives the address the API layer then uses.
        backend = new BackendServer(new BackendState()).start(0);
        ApiConfig.setBaseUrl(backend.url());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Each row is a mode constant, then the descriptor class, version and zip name expected for
     * it; the app-level factory must give the same class.
     */
    @Test
    public void theStoredImageModeSelectsItsModelDescriptor() {
        Object[][] modes = {
                {AiSyncHelper.recognitionModeFreshV4, FreshV4Model.class, 6, "fresh_v4.zip"},
                {AiSyncHelper.recognitionModeDishesV4, DishesV4Model.class, 7, "dishes_v4.zip"},
                {AiSyncHelper.recognitionModePlateV4, PlateV4Model.class, 8, "plate_v4.zip"},
                {AiSyncHelper.recognitionModeBakeProducedV4, BakeProducedV4Model.class, 9, "bake_produced_v4.zip"},
                {AiSyncHelper.recognitionModeBakeV4, BakeV4Model.class, 10, "bake_v4.zip"},
                {AiSyncHelper.recognitionModeFlowersV1, FlowersV1Model.class, 11, "flowers_v1.zip"},
                {AiSyncHelper.recognitionModeSnackV4, SnackV4Model.class, 12, "snack_v4.zip"},
                {AiSyncHelper.recognitionModeBakeCheckV4, BakeCheckV4Model.class, 13, "bake_check_v4.zip"},
                {AiSyncHelper.recognitionModeCheckV4, CheckV4Model.class, 14, "check_v4.zip"},
        };
        for (Object[] mode : modes) {
            useMode((String) mode[0]);
            assertTrue(mode[0] + " is an image mode", AiSyncHelper.isImageRecognitionMode());
            assertFalse(AiSyncHelper.isCloseMode());
            RecognizerModel model = AiSyncHelper.createRecognizer(app);
            assertEquals(mode[1], model.getClass());
            assertEquals(mode[2], model.getVersion());
            assertEquals(mode[3], model.getZipName());
            assertEquals(mode[1], AiSyncHelper.createRecognizerForApp().getClass());
        }
        // the default algorithm is loaded with the mode
        assertTrue(AiSyncHelper.isMatchingAlgorithmThree());
    }

    /**
     * Retail builds a descriptor, version 5, but the app-level factory gives null for it. Rod mode
     * builds none yet counts as recognition enabled. A null stored mode loads as closed.
     */
    @Test
    public void retailRodAndClosedModesAreNoImageModes() {
        useMode(AiSyncHelper.recognitionModeRetail);
        assertFalse(AiSyncHelper.isImageRecognitionMode());
        RecognizerModel retail = AiSyncHelper.createRecognizer(app);
        assertTrue(retail instanceof RetailModel);
        assertEquals(5, retail.getVersion());
        assertNull(AiSyncHelper.createRecognizerForApp());

        useMode(AiSyncHelper.recognitionModeCalculateRods2);
        assertTrue(AiSyncHelper.isCalculateRodsMode());
        assertFalse(AiSyncHelper.isImageRecognitionMode());
        assertNull(AiSyncHelper.createRecognizer(app));
        assertTrue(AiSyncHelper.isRecognitionEnabled());

        // nothing stored: the mode is closed
        AppSettings.setRecognitionModeValue(null);
        ConfigLoader.loadAll();
        assertTrue(AiSyncHelper.isCloseMode());
        assertFalse(AiSyncHelper.isRecognitionEnabled());
    }

    @Test
    public void saveMenuMessagePutsTodaysMenuFirst() {
        // Rod mode is used here; the message is dated today at 09:30, which is what makes its
        // codes today's menu.
        useMode(AiSyncHelper.recognitionModeCalculateRods2);
        String today = DateUtil.getToday();
        SyncHelper.getInstance().handleAiManagementMessage(message("{cmd:'save_menu',param:['22','33']}", today + "T09:30:00", null));

        assertEquals(Arrays.asList("22", "33"), AiSyncHelper.todayMenubarCodes);
        // A resizable copy, because Arrays.asList alone is fixed-size and the move may change the
        // list.
        List<AiProduct> products = new ArrayList<>(Arrays.asList(product("11"), product("33"), product("44")));
        AiSyncHelper.moveTodayMenuToFront(products);
        // 33 is on today's menu and moves ahead of 11, which is not; the rest keep their order.
        assertEquals("33", products.get(0).getCategory());
        assertEquals("11", products.get(1).getCategory());
    }

    @Test
    public void trainDataMessagesReportTheirState() {
        // Only messages whose device uid is this device's own are handled, as the suffixed uid of
        // 703 shows.
        String device = ClickGuard.getDeviceUid();
        // calculating rod mode: each command is queued and run at once
        useMode(AiSyncHelper.recognitionModeCalculateRods2);
        // get_train_data: no learned pictures, so the command starts (10) and fails (30)
        SyncHelper.getInstance().handleAiManagementMessage(message("{cmd:'get_train_data',uid:702}", null, device));
        // a command for another device is not this one's
        SyncHelper.getInstance().handleAiManagementMessage(message("{cmd:'get_train_data',uid:703}", null, device + "x"));
        // image mode without a running recognizer: queued, and told to wait (10)
        useMode(AiSyncHelper.recognitionModeFreshV4);
        SyncHelper.getInstance().handleAiManagementMessage(message("{cmd:'get_study_list',uid:704}", null, device));
        // closed: the mode does not take the command (30)
        useMode(AiSyncHelper.recognitionModeClose);
        SyncHelper.getInstance().handleAiManagementMessage(message("{cmd:'get_study_list',uid:705}", null, device));

        // All three uids must have reported before any is checked, because the reports arrive from
        // other threads.
        assertTrue(waitFor(() -> statuses("702").size() == 2 && statuses("704").size() == 1 && statuses("705").size() == 1));
        List<Integer> uploadStatuses = statuses("702");
        // Sorted, because the start (10) and failure (30) reports of 702 may reach the server in
        // either order.
        Collections.sort(uploadStatuses);
        assertEquals(Arrays.asList(10, 30), uploadStatuses);
        assertEquals(Arrays.asList(10), statuses("704"));
        assertEquals(Arrays.asList(30), statuses("705"));
        assertTrue(statuses("703").isEmpty());
        // The failed upload leaves no zip marked as running.
        assertFalse(AiSyncHelper.zipInProgress);
    }

    @Test
    public void rodLearnsAHandAddedPictureAndForgetsItsCode() throws Exception {
        String device = ClickGuard.getDeviceUid();
        useMode(AiSyncHelper.recognitionModeCalculateRods2);
        // The account name shop01 is the folder under which the server keeps the hand-added
        // pictures.
        RamStatic.valririoAccount = new ValririoAccount("shop01", "123456", true);
        // the rod's picture folder
        new File(AiSyncHelper.modelPicturePath).mkdirs();
        // a picture added by hand on the server for product 6901234
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Locked because the server's threads read the same file map.
        synchronized (backend.state) {
            backend.state.files.put("calculateRodsPictures/shop01/handAdd/6901234_1.jpg", png.toByteArray());
        }
        File picture = new File(AiSyncHelper.modelPicturePath, "6901234_1.jpg");

        // add_train_data: downloaded, zipped and learned by the rod
        SyncHelper.getInstance().handleAiManagementMessage(message("{cmd:'add_train_data',param:['6901234_1.jpg'],uid:711}", null, device));
        // Status 1 in the local task table marks the add command as done; the picture then lies in
        // the rod folder.
        assertTrue(waitFor(() -> taskStatus(711) == 1));
        assertTrue(picture.exists());
        // del_train_data: the rod forgets the code, then its picture is deleted
        SyncHelper.getInstance().handleAiManagementMessage(message("{cmd:'del_train_data',param:['6901234'],uid:712}", null, device));
        assertTrue(waitFor(() -> statuses("712").size() == 1));
        // A single report with status 20, and the local task marked done.
        assertEquals(Arrays.asList(20), statuses("712"));
        assertEquals(1, taskStatus(712));
        assertFalse(picture.exists());
    }

    private static int taskStatus(long uid) {
        // 0 when no row exists for the uid, which the waits above read as not done yet.
        try (android.database.Cursor cursor = DatabaseHelper.getDatabase().rawQuery("SELECT status FROM aitaskstatus WHERE uid=?", new String[]{uid + ""})) {
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /** The mode as the settings screen stores it, loaded as the cashier start loads the settings. */
    private static void useMode(String mode) {
        // AiSyncHelper's mode checks are made against what this reload has loaded.
        AppSettings.setRecognitionModeValue(mode);
        ConfigLoader.loadAll();
    }

    /**
     * Tests pass null for an undated message or for one that names no device.
     */
    private static NotifyMessage message(String content, String insertDate, String deviceUid) {
        NotifyMessage message = new NotifyMessage();
        message.MessageContent = content;
        message.InsertDate = insertDate;
        message.DeviceUid = deviceUid;
        return message;
    }

    /**
     * Every status reported for the uid, in the order the server stored them; empty when none
     * arrived.
     */
    private List<Integer> statuses(String uid) {
        List<Integer> found = new ArrayList<>();
        synchronized (backend.state) {
            for (com.google.gson.JsonObject row : backend.state.table("aiCmdStatus")) {
                if (uid.equals(row.get("uid").getAsString())) {
                    found.add(row.get("status").getAsInt());
                }
            }
        }
        return found;
    }

    private static AiProduct product(String category) {
        // Only the category is set, since the menu order is decided by category against today's
        // codes.
        AiProduct product = new AiProduct();
        product.setCategory(category);
        return product;
    }

    private static boolean waitFor(BooleanSupplier condition) {
        // Returns false rather than throwing, so callers wrap it in assertTrue; the deadline is 10
        // s.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // the device's clock runs on (the image loader hands its answers on after a delay)
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait as a failure.
                return false;
            }
        }
        return false;
    }
}
