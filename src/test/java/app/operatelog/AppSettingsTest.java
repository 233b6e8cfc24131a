/*
 * Checks that AppSettings, AppPrefs and PrefStore values persist in the KeyValueStore preferences
 * file. The test writes an account and several settings, forces the file to disk, drops the
 * framework's cached preferences and opens the store again before reading everything back, then
 * checks defaults for keys never written.
 */
package app.operatelog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import prefs.AppPrefs;
import prefs.PrefStore;

/**
 * The settings are kept in the preferences file: after the store is opened again from that file,
 * the stored account and settings read back, and settings never stored read as their defaults.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ManagerApp.class)
public class AppSettingsTest {

    @Test
    public void storedAccountAndSettingsSurviveARestartOfTheStore() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The store is opened before any setting is written, as every setter below goes through
        // it.
        KeyValueStore.init(app);
        ValririoTocken token = new ValririoTocken();
        token.setAccessToken("access-1");
        token.setRefreshToken("refresh-1");
        ValririoAccount account = new ValririoAccount("shop1", "secret", true);
        account.setUserId(42);
        account.setValririoTocken(token);
        AppSettings.saveAccount(account);
        AppSettings.setIndustryCode(4);
        AppPrefs.setTicketPrintMode(2);
        AppPrefs.setLabelTemplateUidType1(77L);
        AppPrefs.setMemberDiscountPrompt(true);
        AppPrefs.setStoreCode("2002");
        // Setting null right after a value must leave the store code unset, as the null read after
        // reopening shows.
        AppPrefs.setStoreCode(null);

        // Written through to the file, then the store is opened afresh from it.
        app.getSharedPreferences(KeyValueStore.NAME, 0).edit().commit();
        File file = new File(app.getDataDir(), "shared_prefs/" + KeyValueStore.NAME + ".xml");
        assertTrue(new String(Files.readAllBytes(file.toPath()), "UTF-8").contains("industryCode"));
        // Clearing the static SharedPreferences cache of ContextImpl makes the next init read the
        // file instead of reusing the in-memory instance.
        ReflectionHelpers.setStaticField(Class.forName("android.app.ContextImpl"), "sSharedPrefsCache", null);
        KeyValueStore.init(app);

        ValririoAccount stored = AppSettings.getValririoAccount();
        assertEquals("shop1", stored.getAccount());
        assertEquals("secret", stored.getPassword());
        assertEquals(42, stored.getUserId());
        assertEquals("refresh-1", stored.getValririoTocken().getRefreshToken());
        // The industry code set through AppSettings reads back through AppPrefs.getBusinessType: 4
        // in, 4 out.
        assertEquals(4, AppPrefs.getBusinessType());
        assertEquals(2, AppPrefs.getTicketPrintMode());
        assertEquals(77L, AppPrefs.getLabelTemplateUidType1());
        assertTrue(AppPrefs.isMemberDiscountPrompt());
        assertNull(AppPrefs.getStoreCode());

        // These three keys were never written, so they come back as their defaults.
        assertEquals("58mm", AppPrefs.getPaperWidth());
        assertEquals(-1, AppPrefs.getPriceLabelUnitIndex());
        assertTrue(AppPrefs.isShowWelcomeScreen());
        // Removing the key directly brings getIndustryCode back to its default of -1.
        PrefStore.remove("industryCode");
        assertEquals(-1, AppSettings.getIndustryCode());
    }
}
