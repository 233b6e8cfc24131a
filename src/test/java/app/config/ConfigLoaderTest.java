/*
 * Robolectric tests that seed the key-value settings and the synced user-config table, call
 * ConfigLoader.loadAll, then read the static fields it fills. setUp runs before each test: it
 * initialises KeyValueStore with the test application and gives RamStatic a new SdkUser before any
 * setting is written or loaded. The last test loads twice and expects the second load to reflect a
 * deleted row, so loadAll must re-read the stores on every call.
 */
package app.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.operatelog.AppSettings;
import app.operatelog.KeyValueStore;
import cn.garravan.valririo.sync.entity.SyncUserConfig;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkUser;
import app.db.tables.DatabaseHelper;
import app.db.tables.UserConfigDao;
import prefs.PrefStore;

/** ConfigLoader.loadAll fills the fields other classes read from the stored settings. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class ConfigLoaderTest {

    @Before
    public void setUp() {
        KeyValueStore.init(RuntimeEnvironment.getApplication());
        // Replaced before every test, so each load runs with a new SdkUser set.
        RamStatic.user = new SdkUser();
    }

    @Test
    public void loadAllReadsTheStoredSettings() {
        // Industry code 8 is expected to come back as businessType 8, a code isSpecialBusinessType
        // accepts.
        AppSettings.setIndustryCode(8);
        AppSettings.setDomain("shop1.example.test");
        // Offline mode stored as true is expected to turn on localLoginEnabled.
        PrefStore.put("offlineModeEnabled", true);
        // With 80mm paper, isW58Kitchen stays false and template48 is expected to be the 80 mm
        // ticket template.
        PrefStore.put("paperWidth", "80mm");
        // Copy index 1 is expected to give two copies: ticketPrintCopies and printTimes are both
        // index + 1 = 2.
        PrefStore.put("ticketPrintCopyIndex", 1);
        // Unit index 0 is expected to select unit id 1, named kg.
        PrefStore.put("priceLabelUnitIndex", 0);

        ConfigLoader.loadAll();

        assertEquals(8, ConfigLoader.businessType);
        assertTrue(ConfigLoader.isSpecialBusinessType());
        assertEquals("shop1.example.test", ConfigLoader.storeDomain);
        assertEquals("https://shop1.example.test/queue", ConfigLoader.queueQrcodeUrl);
        assertTrue(ConfigLoader.localLoginEnabled);
        assertFalse(ConfigLoader.isW58Kitchen);
        assertEquals(2, ConfigLoader.ticketPrintCopies);
        assertEquals(2, ConfigLoader.printTimes);
        assertEquals(1, ConfigLoader.weightUnitId);
        assertEquals("kg", ConfigLoader.weightUnitName);
        assertEquals(ConfigLoader.ticketTemplate80, ConfigLoader.template48);
    }

    @Test
    public void syncedUserConfigOverridesTheStoredIndustry() {
        AppSettings.setIndustryCode(4);
        SyncUserConfig config = new SyncUserConfig();
        // A synced row of type 1065 with value "1" is expected to win over the stored industry
        // code 4, so businessType becomes 1.
        config.setConfigTypeNumber(1065);
        config.setConfigValue("1");
        UserConfigDao.getInstance().insert(config);

        ConfigLoader.loadAll();

        assertEquals(1, ConfigLoader.businessType);
    }

    @Test
    public void eachSyncedRowSetsOnlyItsOwnSettingAndARemovedRowIsReset() {
        // Three rows, each with value "1": 502 is read as an int, 1454 and 1302 as booleans, with
        // 1302 driving cloudBarcodeFormatEnabled.
        for (int type : new int[]{502, 1454, 1302}) {
            SyncUserConfig config = new SyncUserConfig();
            config.setConfigTypeNumber(type);
            config.setConfigValue("1");
            UserConfigDao.getInstance().insert(config);
        }

        ConfigLoader.loadAll();

        assertEquals(1, ConfigLoader.userConfig502);
        assertTrue(ConfigLoader.userConfig1454);
        assertTrue(ConfigLoader.cloudBarcodeFormatEnabled);
        // A type with no row in the table must load as false.
        assertFalse("no 951 row was synced", ConfigLoader.userConfig951);
        assertFalse("no 1950 row was synced", ConfigLoader.userConfig1950);

        // the server removes the 1302 row; the next load falls back to the default
        DatabaseHelper.getDatabase().delete("userconfig", "configTypeNumber=?", new String[]{"1302"});
        // The second load has no 1302 row, so it must reset the field instead of keeping the value
        // from the first load.
        ConfigLoader.loadAll();

        assertFalse(ConfigLoader.cloudBarcodeFormatEnabled);
    }
}
