/*
 * Runs the face sync against an in-process backend whose JSON tables each test fills, under the
 * three face platforms chosen by the facePlatform field of the config. Before each test a fresh
 * backend starts on a free port, the API base URL is pointed at it and an account whose user id
 * equals the backend's is signed in; the backend is stopped after each test. Sync work finishes
 * asynchronously, so every assertion on its result polls through waitFor, which also runs pending
 * main-looper tasks.
 */
package face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import aidata.AiDataService;
import api.ApiConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.CustomerFaceDao;
import app.face.FaceModelConfig;
import app.operatelog.AppSettings;
import app.operatelog.FileStorage;
import backend.BackendServer;
import backend.BackendState;
import cn.garravan.valririo.sync.entity.FaceConfigModel;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.vo.ai.AiRespondData;
import facerecog.FaceEngine;

/**
 * The account's face library is pulled from the server into the local table and pushed
 * into the (stand-in) face engine; with the cloud platform, the account's face groups are paged in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class FaceSyncTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void startBackend() throws Exception {
        ManagerApp.getServiceManager().prepare();
        // Port 0 lets the system pick a free port; url() then reports the one chosen, which is why
        // setBaseUrl has to follow start.
        backend = new BackendServer(new BackendState()).start(0);
        ApiConfig.setBaseUrl(backend.url());
        ValririoAccount account = new ValririoAccount("shop01", "123456", true);
        // The account's user id must match the backend's, since the faces added below carry that
        // userId and the cloud test's own groups are prefixed with it.
        account.setUserId((int) backend.state.userId);
        RamStatic.loginAccount = account;
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void offlineFaceLibraryIsSyncedIntoTheEngine() throws Exception {
        addFace("c1", "2024-05-01 10:00:00");
        addFace("c2", "2024-05-02 10:00:00");
        FaceManager.config = new Gson().fromJson("{isOpen:1,facePlatform:2,defaultThreshold:80,qualityControl:1}", FaceConfigModel.class);
        // the engine loads only when its native library is in place (Robolectric's ABI: armeabi-v7a)
        File lib = new File(new FaceModelConfig(app.getFilesDir().getAbsolutePath(), 1, false).getFaceLibPath());
        lib.getParentFile().mkdirs();
        // An empty file is created; the test relies only on the file being present at that path.
        lib.createNewFile();

        FaceManager.startFaceSync();

        // c2 arrives in the engine with c1 (deleting it answers SUCCESS only if it was there)
        assertTrue(waitFor(() -> FaceEngine.INSTANCE.deleteFeature("c2") == 0));
        assertEquals(0, FaceEngine.INSTANCE.deleteFeature("c1"));
        // c3 was never added, so a non-zero answer shows deleteFeature does report an id the
        // engine lacks.
        assertNotEquals(0, FaceEngine.INSTANCE.deleteFeature("c3"));
        assertEquals(2, CustomerFaceDao.INSTANCE.queryFacesByCondition(null, null).size());
        // The stored last update time is the later of the two faces' updateDateTime values, not
        // the first one added.
        assertEquals("2024-05-02 10:00:00", CustomerFaceDao.INSTANCE.getLastUpdateTime());
    }

    @Test
    public void localFaceLibraryIsPagedIntoTheAiService() throws Exception {
        addFace("c1", "2024-05-01 10:00:00");
        addFace("c2", "2024-05-02 10:00:00");
        FaceManager.config = new Gson().fromJson("{isOpen:1,facePlatform:3,defaultThreshold:80}", FaceConfigModel.class);
        // the stored recognition mode and the storage, as the start loads and prepares them
        ConfigLoader.currentRecognitionMode = AppSettings.getRecognitionModeValue();
        FileStorage.init(app);

        // A copy-on-write list, since the callbacks may add answers from another thread while
        // waitFor reads the list.
        List<String> answers = new CopyOnWriteArrayList<>();
        AiDataService.ResultCallback callback = new AiDataService.ResultCallback() {
            @Override
            public void success(AiRespondData data) {
                // Records the result when there is one, else the message, so one list holds both
                // the timestamp answers and the status texts.
                answers.add(String.valueOf(data.getResult() != null ? data.getResult() : data.getMessage()));
            }

            @Override
            public void error(String msg) {
                answers.add(msg);
            }
        };

        FaceManager.startFaceSync();

        // the service's library reaches the last face's update
        String last = String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse("2024-05-02 10:00:00").getTime());
        assertTrue(waitFor(() -> {
            AiDataService.getInstance().queryFaceDbTimestamp(callback);
            // Each poll sends a new timestamp query; the test passes once no update is running and
            // the newest answer equals that timestamp.
            return !FaceDbSync.isUpdating() && last.equals(answers.get(answers.size() - 1));
        }));
        // a sync from there finds nothing new and ends in success
        FaceDbSync.requestDbTimestamp(callback);
        assertTrue(waitFor(() -> answers.contains("人脸库同步成功")));
    }

    @Test
    public void cloudFaceGroupsOfTheAccountArePagedIn() {
        String own = String.valueOf(backend.state.userId);
        // 1001 unrelated groups come first, more than one page of 1000, so the account's two
        // groups can only be found by requesting the next page.
        for (int i = 0; i < 1001; i++) {
            addGroup("x" + i);
        }
        addGroup(own + "_a");
        addGroup(own + "_b");
        FaceManager.config = new Gson().fromJson("{isOpen:1,facePlatform:1,defaultThreshold:80}", FaceConfigModel.class);

        FaceManager.loadShareUserIds();

        // the account's groups are on the second page (offset 1000)
        assertTrue(waitFor(() -> FaceManager.groupNames != null && FaceManager.groupNames.size() == 2));
        assertEquals(Arrays.asList(own + "_a", own + "_b"), FaceManager.groupNames);
    }

    private void addFace(String customerUid, String updated) {
        JsonObject face = new JsonObject();
        face.addProperty("customerUid", customerUid);
        face.addProperty("customerUserId", 1);
        face.addProperty("userId", backend.state.userId);
        face.addProperty("feature", Base64.getEncoder().encodeToString(("feature-" + customerUid).getBytes()));
        face.addProperty("updateDateTime", updated);
        // Rows are added under the state's lock, since the backend answers requests on its own
        // threads while the test writes.
        synchronized (backend.state) {
            backend.state.table("customerFace").add(face);
        }
    }

    private void addGroup(String groupId) {
        JsonObject group = new JsonObject();
        group.addProperty("groupId", groupId);
        synchronized (backend.state) {
            backend.state.table("faceGroup").add(group);
        }
    }

    /**
     * Polls every 20 ms for up to 15 s. Each round first runs the queued main-looper tasks, so
     * callbacks posted to the main thread are delivered before the condition is checked. Returns
     * false on timeout or when the sleep is interrupted.
     */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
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
}
