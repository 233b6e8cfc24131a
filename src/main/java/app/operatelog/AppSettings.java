/*
 * Static accessors that persist and read the app's device, printing, sync-account and feature
 * settings in KeyValueStore, with one string key per setting. Booleans are written as "1"/"0" and
 * numbers as decimal strings, then parsed again on every read, so this class holds no copy of a
 * value apart from its two static fields. When a key is unset, the default is computed at read
 * time from build settings in ConfigLoader, device checks in DeviceConfig or DeviceUtil, Android
 * resources, or brand-number rules from BrandNoRuleHelper. A few setters also change in-memory
 * state (AdState, ConfigLoader), and logoutCashier clears several database tables. Account data is
 * written by saveAccount, which calls saveToken and saveAccountLoginTime in turn, and is read back
 * by getValririoAccount, which uses getValririoToken for its token.
 */
package app.operatelog;

import android.hardware.Camera;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.ads.AdState;
import app.config.ConfigLoader;
import app.config.DeviceConfig;
import app.config.RamStatic;
import app.crypto2.AesUtils;
import app.db.tables.BrandNoRuleHelper;
import app.db.tables.CashierSessionDao;
import app.db.tables.DatabaseHelper;
import app.db.tables.FenleVexDao;
import app.db.tables.LogDao;
import app.db.tables.OrderDao;
import app.db.tables.ProductHistoryDao;
import app.db.tables.ReceiptDao;
import app.db.tables.TableHangDao;
import app.logging.DebugLog;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import app.theme.ThemeHelper;
import cn.garravan.valririo.sync.entity.SyncUserBrandNoRule;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.mo.AreaDomainConfig;
import cn.valririo.www.mo.BelongerResponseModel;
import cn.valririo.www.mo.CashierData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.mo.SalesModelHeader;
import cn.valririo.www.mo.SdkUsbInfo;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.util.SystemUtil;
import cn.valririo.www.vo.KdsBakeResult;
import cn.valririo.www.vo.SdkCategoryOption;
import cn.valririo.www.vo.SdkConfiguration;
import cn.valririo.www.vo.SdkProductTagGroup;
import cn.valririo.www.vo.SdkUser;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import facerecog.FaceEngine;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Holds no instance state: every member is static. Each getter and its setter share one literal
 * key, including odd spellings such as "lable_" and "Symbel", so a key changed on one side only
 * would strand the values already saved under the old one.
 */
public class AppSettings {

    /**
     * Shared Gson from GsonUtil, used by most JSON getters and setters here. getDispatchConfigs
     * and setDispatchConfigs build a plain new Gson instead, so any adapters registered in
     * GsonUtil don't apply to the dispatch list.
     */
    protected static final Gson gson = GsonUtil.getGson();
    /**
     * Fixed once at class load from ConfigLoader.isDisabledMode. It is the fallback for
     * getOldVersion and one of the two values setOldVersion can store in disabled mode.
     */
    public static final String defaultVersion = ConfigLoader.isDisabledMode() ? "3.0.2" : "0.00";

    /**
     * Parsed on each call with Integer.parseInt and no catch, so stored text that isn't a whole
     * number throws NumberFormatException to the caller; most int getters below follow the same
     * rule.
     */
    public static int getScaleUnit() {
        return Integer.parseInt(KeyValueStore.getString("scaleUnit", "0"));
    }

    /**
     * Falls back to "2" when the key was never written.
     */
    public static int getPackageScaleType() {
        return Integer.parseInt(KeyValueStore.getString("packageScaleType", "2"));
    }

    /**
     * Starts from the printer_baud_rate string resource and replaces it for two specific build
     * flavors. The flavors are distinct strings, so at most one override applies.
     */
    public static String getDefaultBaudrate() {
        String defaultBaudrate = ManagerApp.getContext().getResources().getString(R.string.printer_baud_rate);
        if (ConfigLoader.flavor.equals("HaoShun2")) {
            defaultBaudrate = "3";
        }

        if (ConfigLoader.flavor.equals("chinazbc")) {
            defaultBaudrate = "4";
        }
        return defaultBaudrate;
    }

    /**
     * The default passed to the store comes from getDefaultBaudrate and is computed and logged on
     * every call, even when a stored value exists, because Java evaluates the argument before the
     * lookup.
     */
    public static int getBaudrate() {
        String defaultBaudrate = getDefaultBaudrate();
        DebugLog.printChunked("defaultBaudrate defaultBaudrate = " + defaultBaudrate);
        return Integer.parseInt(KeyValueStore.getString("baudrate", defaultBaudrate));
    }

    /**
     * Written as a decimal string so getBaudrate, getEscBaudrateIndex and the parse in getBaudrate
     * can read it back.
     */
    public static void setBaudrate(int baudrate) {
        KeyValueStore.putString("baudrate", "" + baudrate);
    }

    /**
     * Serializes with an explicit List<SalesModelHeader> type. A null or empty list stores ""
     * rather than "[]", so any reader must treat the empty string as "no headers".
     */
    public static void setSalesModelHeaders(@Nullable List<SalesModelHeader> headers) {
        if (CollectionUtil.isNotEmpty(headers)) {
            KeyValueStore.putString("salesModelHeader", GsonUtil.getGson().toJson(headers, new TypeToken<List<SalesModelHeader>>() {
            }.getType()));
        } else {
            KeyValueStore.putString("salesModelHeader", "");
        }
    }

    /**
     * Keeps the mark number within 1..999 by wrapping only at the top. For example, a stored 1000
     * reads as 1, 999 stays 999, and 0 or a negative value passes through unchanged.
     */
    public static int getBysMarkNo() {
        int markNo = Integer.parseInt(KeyValueStore.getString("bysMarkNo", "1"));
        if (markNo > 999) {
            markNo = 1;
        }

        return markNo;
    }

    /**
     * Stores the current RamStatic.cashierIndex, so the next getBysMarkNo returns that index, or 1
     * once it exceeds 999.
     */
    public static void saveBysMarkNo() {
        KeyValueStore.putString("bysMarkNo", "" + RamStatic.cashierIndex);
    }

    /**
     * The long is stored as its decimal text, e.g. 42 becomes "42".
     */
    public static final void setNeedSyncVersion(long version) {
        KeyValueStore.putString("needSyncVersion", version + "");
    }

    /**
     * 保存同步账户
     *
     * @param account 同步账户
     */
    public static void saveAccount(ValririoAccount account) {

        // Writes the account fields in a fixed order: login name, encrypted password, master flag,
        // user id, then token and login time. A later getValririoAccount reads them back field by
        // field.
        KeyValueStore.putString("sync_account", account.getAccount());

        try {
            // The password goes through AesUtils.encryptDefault; if that returns null, the same
            // call is made once more before storing, so the stored value can still be null.
            String tempPwd = AesUtils.encryptDefault(account.getPassword());
            if (tempPwd == null) {
                tempPwd = AesUtils.encryptDefault(account.getPassword());
            }
            KeyValueStore.putString("sync_password", tempPwd);
        } catch (Exception ex) {
            DebugLog.logException(ex);
            KeyValueStore.putString("sync_password", account.getPassword());
        }

        // Stored as "true" or "false" through string concatenation; getValririoAccount turns it
        // back with Boolean.valueOf.
        KeyValueStore.putString("sync_isMaster", account.getIsMaster() + "");
        // setSyncUserId ignores ids of 0 or below, so an account without a positive id keeps
        // whatever id was saved before.
        setSyncUserId(account.getUserId());

        // The token may be null; saveToken then returns without touching the stored token keys.
        saveToken(account.getValririoTocken());
        // Stamps the current local time on every account save, which getAccountLoginTime reads.
        saveAccountLoginTime();
    }

    public static void saveToken(ValririoTocken valririoTocken) {
        // A null token writes nothing, so the previously stored token keys stay as they were.
        if (valririoTocken == null) {
            return;
        }
        // The expiry is written unconditionally, even when it is null, while the two tokens below
        // are written only when non-null. A token carrying only a new expiry therefore leaves the
        // older access and refresh strings in place.
        KeyValueStore.putString("sync_accessTokenExpiresAt", valririoTocken.getAccessTokenExpiresAt());
        if (valririoTocken.getAccessToken() != null) {
            DebugLog.error("chl", "encrypt accesstoken saved");
            KeyValueStore.putString("sync_accessToken", valririoTocken.getAccessToken());
        }
        if (valririoTocken.getRefreshToken() != null) {
            KeyValueStore.putString("sync_refreshToken", valririoTocken.getRefreshToken());
        }
    }

    /**
     * Builds a token from the stored keys. The user id comes from getSyncUserId, which is 0 when
     * none was saved.
     */
    public static ValririoTocken getValririoToken() {
        ValririoTocken valririoTocken = new ValririoTocken();
        valririoTocken.setAccessTokenExpiresAt(KeyValueStore.getStringOrNull("sync_accessTokenExpiresAt"));
        String accessToken = KeyValueStore.getStringOrNull("sync_accessToken");
        String refreshToken = KeyValueStore.getStringOrNull("sync_refreshToken");
        int userId = getSyncUserId();
        valririoTocken.setUserId(userId);
        // If either token string is null or empty, the partly filled object is dropped and null is
        // returned, so callers never get a token with only one of the two strings set.
        if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(refreshToken)) {
            return null;
        } else {
            valririoTocken.setAccessToken(accessToken);
            valririoTocken.setRefreshToken(refreshToken);
        }
        return valririoTocken;
    }

    /**
     * Rebuilds the account from stored fields. Each field may be null when nothing was saved, and
     * the token is null under the same rule as getValririoToken.
     */
    public static ValririoAccount getValririoAccount() {
        ValririoAccount valririoAccount = new ValririoAccount();
        valririoAccount.setAccount(KeyValueStore.getString("sync_account", null));

        // An empty or absent password skips decryption; if decryption throws, the stored text is
        // logged and passed on unchanged.
        String tempPwd = KeyValueStore.getString("sync_password", null);
        if (tempPwd != null && !tempPwd.equals("")) {
            try {
                tempPwd = AesUtils.decryptDefault(tempPwd);
            } catch (Exception e) {
                DebugLog.logException(e);
            }
        }
        valririoAccount.setPassword(tempPwd);
        // An absent or empty master flag yields false; Boolean.valueOf also gives false for any
        // text other than "true" in any letter case.
        String master = KeyValueStore.getString("sync_isMaster", null);

        if (master != null && !master.equals("")) {
            valririoAccount.setIsMaster(Boolean.valueOf(master));
        } else {
            valririoAccount.setIsMaster(false);
        }
        valririoAccount.setUserId(getSyncUserId());
        valririoAccount.setValririoTocken(getValririoToken());
        return valririoAccount;
    }

    /**
     * Defaults to 0, meaning no positive id has been saved; getValririoToken and
     * getValririoAccount copy this value as it is.
     */
    public static int getSyncUserId() {
        return Integer.parseInt(KeyValueStore.getString("sync_userId", "0"));
    }

    /**
     * 保存同步Id，只保存大于0的值
     *
     * @param syncUserId 同步Id
     */
    public static void setSyncUserId(int syncUserId) {
        if (syncUserId > 0) {
            KeyValueStore.putString("sync_userId", syncUserId + "");
        }
    }

    /**
     * Clears only the four account fields. The access token, refresh token and expiry are left in
     * place, so getValririoToken can still return a token afterwards.
     */
    public static void clearSyncAccount() {
        KeyValueStore.putString("sync_account", null);
        KeyValueStore.putString("sync_password", null);
        KeyValueStore.putString("sync_isMaster", null);
        KeyValueStore.putString("sync_userId", null);
    }

    /**
     * Read with parseInt(...) == 1. That accepts "1" but throws on non-numeric text, whereas the
     * equals("1") readers elsewhere simply return false for such text.
     */
    public static boolean isAutoSetting() {
        return Integer.parseInt(KeyValueStore.getString("autoSetting", "0")) == 1;
    }

    public static boolean isExchangeTablePrintDetail() {
        return KeyValueStore.getString("ExchangeTablePrintDetail", "0").equals("1");
    }

    /**
     * Empty string when the server address was never set.
     */
    public static String getServerIp() {
        return KeyValueStore.getString("server_ip_info", "");
    }

    public static void setServerIp(String ip) {
        KeyValueStore.putString("server_ip_info", ip);
    }

    public static boolean isMaternalSupplyMode() {
        // The default comes from getMaternalSupplyDefault; clearMaternalSupplyMode removes the key
        // so that the device default applies again.
        return KeyValueStore.getString("isMaternalSupplyMenuMode", getMaternalSupplyDefault()).equals("1");
    }

    public static String getMaternalSupplyDefault() {
        // 手机设备以及商米POS设备默认关闭
        return !DeviceUtil.isPhoneDevice() && (!DeviceUtil.isSunmiDevice() || !DeviceUtil.isPosDevice()) ? "1" : "0";
    }

    public static final void setImmersiveMode(boolean immersive) {
        KeyValueStore.putString("immersive_mode", immersive ? "1" : "0");
    }

    public static final boolean isImmersiveMode() {
        // Defaults to on ("1") when setImmersiveMode has never run.
        return Integer.parseInt(KeyValueStore.getString("immersive_mode", "1")) == 1;
    }

    public static void setPrinterNumInfo(int num) {
        KeyValueStore.putString("printer_num_info", "" + num);
    }

    public static int getPrinterNumInfo() {
        // Defaults to 0 printers when the count was never stored.
        return Integer.parseInt(KeyValueStore.getString("printer_num_info", "0"));
    }

    /**
     * Writes "w58"; resetW58 later overwrites the same key with a build-dependent default.
     */
    public static void setW58(boolean isOpen) {
        KeyValueStore.putString("w58", isOpen ? "1" : "0");
    }

    /**
     * 配置打印内容
     *
     * @return
     */
    public static boolean[] getLabelPrintContentSetting() {
        // Reads eleven boolean flags stored as a JSON array, with the first four on by default.
        String settingContent = KeyValueStore.getString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
        // Covers the store returning null in place of the fallback, so the default array is parsed
        // instead.
        if (settingContent == null)
            settingContent = "[true,true,true,true,false,false,false,false,false,false,false]";

        // Parsed with the shared Gson into a primitive boolean array.
        boolean[] setting = gson.fromJson(settingContent, boolean[].class);
        // The result always has eleven slots, so a shorter stored array is padded with false. For
        // example, a stored [true,false] comes back as true, false, then nine more false.
        boolean[] settingRet = new boolean[11];
        for (int i = 0; i < setting.length; i++)
            settingRet[i] = setting[i];
        return settingRet;
    }

    /**
     * 重置为默认配置
     */
    public static void resetLabelPrintContentSetting() {
        // Writes the same eleven-entry default used as the fallback in
        // getLabelPrintContentSetting.
        KeyValueStore.putString("labelPrintContentSetting", "[true,true,true,true,false,false,false,false,false,false,false]");
    }


    public static void setLabelBtAddr(String addr) {
        KeyValueStore.putString("label_bt_addr", addr);
    }


    public static String getLabelBtAddr() {
        // Empty string when no label printer Bluetooth address was saved.
        return KeyValueStore.getString("label_bt_addr", "");
    }

    public static void setLabelBtEnable(boolean bt_enable) {
        KeyValueStore.putString("label_bt_enable", bt_enable ? "1" : "0");
    }

    public static boolean isLabelBtEnable() {
        // Off unless setLabelBtEnable(true) stored "1".
        return KeyValueStore.getString("label_bt_enable", "0").equals("1");
    }

    public static void setLabelPrinterIp(String ip) {
        KeyValueStore.putString("label_printer_ip_info", ip);
    }

    public static String getLabelPrinterIp() {
        // Empty string when no label printer IP was saved.
        return KeyValueStore.getString("label_printer_ip_info", "");
    }

    public static void setLabelTextSpace(int space) {
        // Key is spelled "lable_text_space"; getLabelTextSpace reads the same spelling.
        KeyValueStore.putString("lable_text_space", "" + space);
    }

    public static int getLabelTextSpace() {
        // Defaults to 28 when unset.
        return Integer.parseInt(KeyValueStore.getString("lable_text_space", "28"));
    }

    public static void setLabelHeight(int height) {
        KeyValueStore.putString("lable_height", "" + height);
    }

    public static int getLabelHeight() {
        // Defaults to 30 when unset; stored by setLabelHeight under "lable_height".
        return Integer.parseInt(KeyValueStore.getString("lable_height", "30"));
    }

    public static void setLabelWidth(int width) {
        KeyValueStore.putString("lable_width", "" + width);
    }

    public static int getLabelWidth() {
        // Defaults to 40 when unset; stored by setLabelWidth under "lable_width".
        return Integer.parseInt(KeyValueStore.getString("lable_width", "40"));
    }

    public static void setTicketNoPoint(boolean isOpen) {
        KeyValueStore.putString("ticketNoPoint", isOpen ? "1" : "0");
    }

    public static boolean isTicketNoPoint() {
        // Off by default; only the exact text "1" counts as on.
        return KeyValueStore.getString("ticketNoPoint", "0").equals("1");
    }

    public static boolean isBeepVoice() {
        return KeyValueStore.getString("BeepVoice", "0").equals("1");
    }

    public static void setPostBackKey(String key) {
        KeyValueStore.putString("PostBackKey", key);
    }

    public static String getPostBackKey() {
        // Returns null rather than an empty string when the key was never written.
        return KeyValueStore.getStringOrNull("PostBackKey");
    }

    public static void setIsWholeSaleMode(boolean isWholeSaleMode) {
        KeyValueStore.putString("isWholeSaleMode", isWholeSaleMode ? "1" : "0");
    }

    public static boolean isWholeSaleMode() {
        // Off unless setIsWholeSaleMode(true) stored "1".
        return KeyValueStore.getString("isWholeSaleMode", "0").equals("1");
    }

    public static void setAutoCheckOut(boolean isChecked) {
        KeyValueStore.putString("autoCheckOut", isChecked ? "1" : "0");
    }

    public static boolean isAutoCheckOut() {
        // Integer-parsed like isAutoSetting, so non-numeric stored text throws instead of reading
        // as off.
        return Integer.parseInt(KeyValueStore.getString("autoCheckOut", "0")) == 1;
    }

    public static void setAutoDelivery(boolean isChecked) {
        KeyValueStore.putString("autoDelivery", isChecked ? "1" : "0");
    }

    public static boolean isAutoDelivery() {
        return Integer.parseInt(KeyValueStore.getString("autoDelivery", "0")) == 1;
    }

    public static void setAutoFinishHangMarkNumDialog(boolean isChecked) {
        KeyValueStore.putString("autoFinishHangMarkNumDialog", isChecked ? "1" : "0");
    }
    /**
     * Off by default; pairs with setAutoFinishHangMarkNumDialog above.
     */
    public static boolean isAutoFinishHangMarkNumDialog(){
        return KeyValueStore.getString("autoFinishHangMarkNumDialog", "0").equals("1");
    }
    public static void setMatchingAlgorithm(String value) {
        KeyValueStore.putString("MatchingAlgorithm", value);
    }

    public static String getMatchingAlgorithm() {
        // The default is the matching_algorithm_three string resource, looked up on every call
        // even when a value is stored.
        return KeyValueStore.getString("MatchingAlgorithm", ManagerApp.getContext().getString(R.string.matching_algorithm_three));
    }

    public static final boolean isCheckNetPrinterByCmd() {
        // The fallback comes from getNetPrinterCheckDefault, so command-based checking is on until
        // "0" is stored.
        return Integer.parseInt(KeyValueStore.getString("checkNetPrinterByCmd", getNetPrinterCheckDefault())) == 1;
    }

    private static String getNetPrinterCheckDefault() {
        // Always "1"; kept as a method so isCheckNetPrinterByCmd reads its default from one place.
        return "1";
    }

    public static final void setSupportCustomerPay(boolean supportCustomerPay) {
        KeyValueStore.putString("hysSupportCustomerPay", supportCustomerPay ? "1" : "0");
    }

    public static final boolean isHysSupportCustomerPay() {
        // Off by default; written by setSupportCustomerPay under the key "hysSupportCustomerPay".
        return Integer.parseInt(KeyValueStore.getString("hysSupportCustomerPay", "0")) == 1;
    }

    public static final void setHysNoDwdh(boolean open) {
        KeyValueStore.putString("HysNoDWDH", open ? "1" : "0");
    }

    public static final boolean isHysNoDwdh() {
        // Defaults to on ("1"), unlike most switches in this class.
        return Integer.parseInt(KeyValueStore.getString("HysNoDWDH", "1")) == 1;
    }

    public static final boolean isHysNoInput() {
        // Also decides the default of getHysTableNoType: when this is on, that type defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("hysNoInput", "0")) == 1;
    }

    public static boolean isHysUseDelivery() {
        return KeyValueStore.getString("hysUseDelivery", "0").equals("1");
    }

    public static final boolean isHysExitStillPlayMusic() {
        // Defaults to on when never stored.
        return Integer.parseInt(KeyValueStore.getString("hysExitStillPlayMusic", "1")) == 1;
    }

    public static final void setHysShowDetail(boolean show) {
        KeyValueStore.putString("hysShowDetail", show ? "1" : "0");
    }

    public static final boolean isHysShowDetail() {
        // Defaults to on when never stored.
        return Integer.parseInt(KeyValueStore.getString("hysShowDetail", "1")) == 1;
    }

    public static final void setHysStartNum(String num) {
        KeyValueStore.putString("hysStartNum", num);
    }

    public static final String getHysStartNum() {
        // Starts from the stored text, or "" when none; the rules below may replace it.
        String startNum = KeyValueStore.getString("hysStartNum", "");
        // Unless a manual start number is configured, POS-rule mode replaces even a stored value:
        // a rule with prefix type 1 supplies its POS prefix, any other type its plain prefix, and
        // a null rule leaves the stored text.
        if (!isManualConfigStartNum() && ConfigLoader.useBrandNoPosRule) {
            SyncUserBrandNoRule rule = BrandNoRuleHelper.getInstance().getPosRule();
            if (rule != null) {
                if (rule.getPrefixType() == 1)
                    startNum = rule.getPosPrefix();
                else
                    startNum = rule.getPrefix();
            }
        } else if (!isManualConfigStartNum() && TextUtils.isEmpty(startNum)) {
            // Outside POS-rule mode, the general rule fills in only an empty start number, and
            // only when its prefix status is 1. For example, nothing stored plus a rule with
            // status 1 and prefix "A" returns "A"; status 0 returns "".
            SyncUserBrandNoRule rule = BrandNoRuleHelper.getInstance().getRule();
            if (rule != null && rule.getPrefixStatus() == 1) {
                startNum = rule.getPrefix();
            }
        }
        // With manual configuration on, neither branch runs and the stored text, possibly "", is
        // returned as is.
        return startNum;
    }

    public static final boolean isManualConfigStartNum() {
        // Off by default, which lets the brand-number rules in getHysStartNum drive the start
        // number.
        return Integer.parseInt(KeyValueStore.getString("ManualConfigStartNum", "0")) == 1;
    }

    public static final boolean isUseNetKitchenPrinter() {
        // Off by default; integer-parsed, so non-numeric text throws.
        return Integer.parseInt(KeyValueStore.getString("useNetKitchenPrinter", "0")) == 1;
    }


    public static final void setCheckMode(int index) {
        // Stored as decimal text; getCheckMode reads it back.
        KeyValueStore.putString("checkMode", index + "");
    }

    public static final int getCheckMode() {
        // When unset, the default is RamStatic.displayMode as it stands at the moment of the call,
        // so it can differ between calls.
        return Integer.parseInt(KeyValueStore.getString("checkMode", "" + RamStatic.displayMode));
    }

    public static final boolean isClientCheckout() {
        return Integer.parseInt(KeyValueStore.getString("client_checkout", "0")) == 1;
    }

    public static final int getNetType() {
        // Defaults to 0 when unset.
        return Integer.parseInt(KeyValueStore.getString("netType", "0"));
    }

    public static final void setNetType(int type) {
        KeyValueStore.putString("netType", type + "");
    }

    /**
     * In disabled mode the argument is ignored. RamStatic.defaultVersion is stored when it is
     * non-null, otherwise defaultVersion.
     */
    public static final void setOldVersion(String version) {
        if (ConfigLoader.isDisabledMode()) {
            String oldVersion = RamStatic.defaultVersion;
            if (oldVersion != null) {
                KeyValueStore.putString("oldVersion", oldVersion);
            } else {
                KeyValueStore.putString("oldVersion", defaultVersion);
            }
        } else
            KeyValueStore.putString("oldVersion", version);
    }

    public static final String getOldVersion() {
        // Falls back to the class field defaultVersion when no version was stored.
        return KeyValueStore.getString("oldVersion", defaultVersion);
    }

    public static final void setOsVersion(int version) {
        // Stored as decimal text; no getter for this key appears in this class.
        KeyValueStore.putString("osVersion", version + "");
    }

    public static int getScannerType() {
        // Defaults to 0 when unset.
        return Integer.parseInt(KeyValueStore.getString("ScannerType", "0"));
    }

    public static void setSelectWeighingProductShowKeyboard(boolean showKeyboard) {
        KeyValueStore.putString("selectWeighingProductShowKeyboard", showKeyboard ? "1" : "0");
    }

    public static boolean isSelectWeighingProductShowKeyboard() {
        // Defaults to on, so the keyboard shows unless "0" was stored.
        return KeyValueStore.getString("selectWeighingProductShowKeyboard", "1").equals("1");
    }

    public static void setUseDelivery(boolean useDelivery) {
        KeyValueStore.putString("useDelivery", useDelivery ? "1" : "0");
    }

    public static boolean isUseDelivery() {
        // Off by default.
        return KeyValueStore.getString("useDelivery", "0").equals("1");
    }

    public static void setBtEnable(boolean enable) {
        KeyValueStore.putString("bt_enable", enable ? "1" : "0");
    }

    public static boolean isBtEnable() {
        // Off by default; only "1" enables it.
        return KeyValueStore.getString("bt_enable", "0").equals("1");
    }

    /**
     * 获取蓝牙地址
     */
    public static String getBtAddr() {
        // Empty string when no address was stored.
        return KeyValueStore.getString("bt_addr", "");
    }

    public static void setBtAddr(String addr) {
        KeyValueStore.putString("bt_addr", addr);
    }

    public static String getPrinterIp() {
        // Empty string when unset; no setter for this key appears in this class.
        return KeyValueStore.getString("printer_ip_info", "");
    }

    public static String getDisplayerIp() {
        return KeyValueStore.getString("displayer_ip_info", "");
    }

    public static void setDisplayerIp(String ip) {
        KeyValueStore.putString("displayer_ip_info", ip);
    }

    public static void setDisplayerPort(String port) {
        KeyValueStore.putString("displayer_port_info", port);
    }

    public static String getDisplayerPort() {
        // Returned as text, defaulting to "9602"; callers do their own parsing.
        return KeyValueStore.getString("displayer_port_info", "9602");
    }

    public static String getDispatchPrinterIp() {
        // Empty string when unset.
        return KeyValueStore.getString("delivery_printer_ip_info", "");
    }

    public static void setTablePrinterIp3(String ip) {
        KeyValueStore.putString("table_printer_ip_info3", ip);
    }

    public static String getTablePrinterIp3() {
        // Empty string when unset; pairs with setTablePrinterIp3.
        return KeyValueStore.getString("table_printer_ip_info3", "");
    }

    public static void setVerifoneIp(String ip) {
        KeyValueStore.putString("verifone_ip_info", ip);
    }

    public static void setVerifonePort(String port) {
        KeyValueStore.putString("verifone_port_info", port);
    }

    public static String getServerPort() {
        // Defaults to "9315", the same default getHostPort uses for its own key.
        return KeyValueStore.getString("server_port_info", "9315");
    }

    public static void setServerPort(String port) {
        KeyValueStore.putString("server_port_info", port);
    }

    public static String getHostPort() {
        // Defaults to "9315"; stored separately from the server port under "host_port_info".
        return KeyValueStore.getString("host_port_info", "9315");
    }

    public static void setHostPortInfo(String port) {
        KeyValueStore.putString("host_port_info", port);
    }

    public static String getKitchenPrinterIp() {
        // First of four kitchen printer IP slots (no suffix, then 1 to 3), each under its own key
        // and empty when unset.
        return KeyValueStore.getString("kitchen_printer_ip_info", "");
    }

    public static void setKitchenPrinterIp(String ip) {
        KeyValueStore.putString("kitchen_printer_ip_info", ip);
    }

    public static String getKitchenPrinterIp1() {
        // Second slot, key "kitchen_printer_ip_info1".
        return KeyValueStore.getString("kitchen_printer_ip_info1", "");
    }

    public static void setKitchenPrinterIp1(String ip) {
        KeyValueStore.putString("kitchen_printer_ip_info1", ip);
    }

    public static String getKitchenPrinterIp2() {
        // Third slot, key "kitchen_printer_ip_info2".
        return KeyValueStore.getString("kitchen_printer_ip_info2", "");
    }

    public static void setKitchenPrinterIp2(String ip) {
        KeyValueStore.putString("kitchen_printer_ip_info2", ip);
    }

    public static String getKitchenPrinterIp3() {
        // Fourth slot, key "kitchen_printer_ip_info3".
        return KeyValueStore.getString("kitchen_printer_ip_info3", "");
    }

    public static void setKitchenPrinterIp3(String ip) {
        KeyValueStore.putString("kitchen_printer_ip_info3", ip);
    }

    public static int getKitchenPrinterDeviceType(long printerId) {
        // The key is built per printer id, e.g. printerId 12 reads
        // "kitchen_printer_device_type_12", defaulting to 0.
        return Integer.parseInt(KeyValueStore.getString("kitchen_printer_device_type_" + printerId, "0"));
    }

    public static boolean isFlowInPrint() {
        // Defaults to on.
        return KeyValueStore.getString("flowInPrint", "1").equals("1");
    }

    public static Integer getProductSellScopeType() {
        // Returns null when the key is unset or empty, so callers can tell "never set" apart from
        // 0; non-numeric text throws.
        String num = KeyValueStore.getStringOrNull("ProductSellScopeType");
        if (!TextUtils.isEmpty(num))
            return Integer.parseInt(num);
        return null;
    }

    public static boolean isFlowInChooseSupplier() {
        // Off by default.
        return KeyValueStore.getString("flowInChooseSupplier", "0").equals("1");
    }

    public static void setFlowPrintLabelCheck(boolean flowPrintLabelCheck) {
        KeyValueStore.putString("isFlowPrintLabelCheck", flowPrintLabelCheck ? "1" : "0");
    }

    public static final void setFlowOutMode(int mode) {
        KeyValueStore.putString("FlowOutMode", "" + mode);
    }

    public static final int getFlowOutMode() {
        // Same default rule as getCheckMode: RamStatic.displayMode at call time when the key is
        // unset.
        return Integer.parseInt(KeyValueStore.getString("FlowOutMode", "" + RamStatic.displayMode));
    }

    public static void setFlowSyncProductOrder(int typeOrder) {
        KeyValueStore.putString("flowSyncProductOrder", "" + typeOrder);
    }

    public static void setLabelPrintBarcode(boolean isOpen) {
        KeyValueStore.putString("lable_print_barcode", isOpen ? "1" : "0");
    }

    public static boolean isLabelPrintBarcode() {
        // Off by default; key spelled "lable_print_barcode".
        return KeyValueStore.getString("lable_print_barcode", "0").equals("1");
    }

    public static boolean isLabelPrintBarcodeUseCmd() {
        // Defaults to on.
        return KeyValueStore.getString("labelPrintBarcodeUseCmd", "1").equals("1");
    }

    public static boolean isLabelPrintBarcodeUseEan13(){
        // Defaults to on.
        return KeyValueStore.getString("labelPrintBarcodeUseEAN13","1").equals("1");
    }

    public static void setLabelPrintDatetime(boolean isOpen) {
        KeyValueStore.putString("lable_print_datetime", isOpen ? "1" : "0");
    }

    public static boolean isLabelPrintDatetime() {
        // Off by default.
        return KeyValueStore.getString("lable_print_datetime", "0").equals("1");
    }

    public static void setLabelPrintEndMsg(boolean isOpen) {
        KeyValueStore.putString("lable_print_end_msg", isOpen ? "1" : "0");
    }

    public static boolean isLabelPrintEndMsg() {
        // Defaults to on, unlike the other label print switches around it.
        return KeyValueStore.getString("lable_print_end_msg", "1").equals("1");
    }

    /**
     * 打印标签正反设置
     */
    public static void setLabelReversePrint(boolean label_reverse_print) {
        KeyValueStore.putString("label_reverse_print", label_reverse_print ? "1" : "0");
    }

    public static boolean isLabelReversePrint() {
        // The default comes from the label_reverse_print bool resource and is looked up on every
        // call.
        return KeyValueStore.getString("label_reverse_print", ManagerApp.getContext().getResources().getBoolean(R.bool.label_reverse_print) ? "1" : "0")
                .equals("1");
    }

    /**
     * 打印类型
     */
    public static void setLabelPrintType(int labelPrintType) {
        KeyValueStore.putString("lable_print_type", labelPrintType + "");
    }

    public static int getLabelPrintType() {
        // Defaults to 0; setLabelPrintType writes it and getLabelPrintMode returns it.
        return Integer.parseInt(KeyValueStore.getString("lable_print_type", "0"));
    }

    public static boolean isLabelPrintDaySeq() {
        return KeyValueStore.getString("lable_print_day_seq", "0").equals("1");
    }

    public static boolean isLabelPrintDeliveryType() {
        return KeyValueStore.getString("lable_printDeliveryType", "0").equals("1");
    }

    public static boolean isLabelPrintShelfLife() {
        return KeyValueStore.getString("lable_print_shelf_life", "0").equals("1");
    }

    public static boolean isOrderTake() {
        // Defaults to on; the two getters below follow the same rule.
        return KeyValueStore.getString("orderTake", "1").equals("1");
    }

    public static boolean isOrderCurrent() {
        return KeyValueStore.getString("orderCurrent", "1").equals("1");
    }

    public static boolean isOrderSend() {
        return KeyValueStore.getString("orderSend", "1").equals("1");
    }

    public static void setLabelGap(int labelPrintContentGap) {
        KeyValueStore.putString("lable_gap", labelPrintContentGap + "");
    }

    public static int getLabelGap() {
        // Defaults to 2.
        return Integer.parseInt(KeyValueStore.getString("lable_gap", "2"));
    }

    /**
     * 打印标签左边距
     */
    public static void setLabelLeftMargin(int leftMargin) {
        KeyValueStore.putString("lable_left_margin", leftMargin + "");
    }

    public static int getLabelLeftMargin() {
        // Defaults to 0; key spelled "lable_left_margin".
        return Integer.parseInt(KeyValueStore.getString("lable_left_margin", "0"));
    }

    public static void setLabelTopMargin(int topMargin) {
        KeyValueStore.putString("lable_top_margin", topMargin + "");
    }

    public static int getLabelTopMargin() {
        // Defaults to 0; key spelled "lable_top_margin".
        return Integer.parseInt(KeyValueStore.getString("lable_top_margin", "0"));
    }

    public static void setUseHostPrinter(int isOpen) {
        KeyValueStore.putString("UseHostPrinter", isOpen + "");
    }

    public static int getUseHostPrinter() {
        // Stored and read as an integer rather than a "1"/"0" switch, defaulting to 0.
        return Integer.parseInt(KeyValueStore.getString("UseHostPrinter", "0"));
    }

    public static void setLocalPortInfo(String port) {
        KeyValueStore.putString("local_port_info", port);
    }

    public static void setFlowInCodeLength(String codeLength) {
        KeyValueStore.putString("FlowInCodeLength", codeLength);
    }

    /**
     * 微信支付的通道
     *
     * @param payWayCode
     */
    public static void setWxPayChannelPayMethodCode(Integer payWayCode) {
        // payWayCode must not be null, since toString is called on it.
        KeyValueStore.putString("wxPayChannelPayMethodCode", payWayCode.toString());
    }

    /**
     * 得到微信支付的通道
     */
    public static int getWxPayChannelPayMethodCode() {
        // Defaults to -1 when no channel was chosen.
        return Integer.parseInt(KeyValueStore.getString("wxPayChannelPayMethodCode", "-1"));
    }

    /**
     * 支付宝支付的通道
     *
     * @param payWayCode
     */
    public static void setAliPayChannelPayMethodCode(Integer payWayCode) {
        KeyValueStore.putString("aliPayChannelPayMethodCode", payWayCode.toString());
    }

    /**
     * 得到支付宝支付的通道
     */
    public static int getAliPayChannelPayMethodCode() {
        // Defaults to -1 when no channel was chosen.
        return Integer.parseInt(KeyValueStore.getString("aliPayChannelPayMethodCode", "-1"));
    }

    public static void setUnPayChannelPayMethodCode(Integer payWayCode) {
        // payWayCode must not be null, since toString is called on it.
        KeyValueStore.putString("unPayChannelPayMethodCode", payWayCode.toString());
    }

    public static int getUnPayChannelPayMethodCode() {
        // Defaults to -1 when no channel was chosen.
        return Integer.parseInt(KeyValueStore.getString("unPayChannelPayMethodCode", "-1"));
    }

    public static void setProductSpeech(boolean isOpen) {
        KeyValueStore.putString("productSpeech", isOpen ? "1" : "0");
    }

    public static boolean isProductSpeech() {
        // Off by default.
        return KeyValueStore.getString("productSpeech", "0").equals("1");
    }

    public static int getPriceLabelBlineMargin() {
        // Defaults to 2; setPriceLabelBlineMargin writes it.
        return Integer.parseInt(KeyValueStore.getString("PriceLabelBlineMargin", "2"));
    }

    public static boolean isBarcodeAccurateSearch() {
        // Defaults to on; setBarcodeAccurateSearch writes this key, which is separate from
        // "accurate_barcode_search" read by isAccurateBarcodeSearch.
        return KeyValueStore.getString("barcode_accurate_search", "1").equals("1");
    }

    public static int getTablePrinterUseType() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("table_printer_use_type", "0"));
    }

    public static void setAppendProductMergePrint(boolean isOpen) {
        KeyValueStore.putString("AppendProductMergePrint", isOpen ? "1" : "0");
    }

    public static void setEnableShowInventory(boolean isOpen) {
        KeyValueStore.putString("enableShowInventory", isOpen ? "1" : "0");
    }

    public static void setReceiveEleOrder(boolean isOpen) {
        KeyValueStore.putString("receiveEleOrder", isOpen ? "1" : "0");
    }

    public static void setAutoKds(boolean isOpen) {
        KeyValueStore.putString("autoKDS", isOpen ? "1" : "0");
    }

    @Nullable
    public static BelongerResponseModel getBelonger() {
        // Returns null when nothing or an empty string is stored; otherwise the JSON is parsed
        // with the shared Gson.
        String json = KeyValueStore.getString("belonger", null);
        if (StringUtil.isNotEmpty(json)) {
            return gson.fromJson(json, BelongerResponseModel.class);
        }
        return null;
    }

    public static String getDeviceName() {
        // Null when the device name was never stored.
        return KeyValueStore.getStringOrNull("deviceName");
    }

    public static final String getLocalDeviceUid() {
        // Null until setLocalDeviceUid stores a value.
        return KeyValueStore.getStringOrNull("LocalDeviceUid");
    }

    public static int getPriceLabelConversionUnit() {
        // Defaults to 0; setPriceLabelConversionUnit writes it.
        return Integer.parseInt(KeyValueStore.getString("PriceLabelConversionUnit", "0"));
    }

    public static int getScaleBarcodeType() {
        // Defaults to 0 in disabled mode and to 1 otherwise.
        return Integer.parseInt(KeyValueStore.getString("scaleBarcodeType", ConfigLoader.isDisabledMode() ? "0" : "1"));
    }

    public static void setAppointmentRemarkRequire(boolean isOpen) {
        KeyValueStore.putString("appointmentRemarkRequire", isOpen ? "1" : "0");
    }

    public static void setEnableShowPrice(boolean isOpen) {
        KeyValueStore.putString("enableShowPrice", isOpen ? "1" : "0");
    }

    public static void setReceiveKoubeiOrder(boolean isOpen) {
        KeyValueStore.putString("receiveKoubeiOrder", isOpen ? "1" : "0");
    }

    public static void setAutoReceive(boolean isOpen) {
        KeyValueStore.putString("autoReceive", isOpen ? "1" : "0");
    }

    public static String getBluetoothScaleAddress() {
        return KeyValueStore.getString("BluetoothScaleAddress", "");
    }

    public static String getDeviceNameValue() {
        return KeyValueStore.getString("DeviceNameValue", "");
    }

    /**
     * 按系统语言得到默认语言，OEM版本（自助零售除外）直接使用系统语言
     */
    public static String getLocalLanguage() {
        Locale locale;
        // On API 24 and above the first entry of the system LocaleList is used, otherwise
        // Locale.getDefault().
        if (Build.VERSION.SDK_INT >= 24) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = Locale.getDefault();
        }
        // Each language code is the locale's language followed by its country with no separator,
        // so the fallback is "zhCN".
        String language = Locale.SIMPLIFIED_CHINESE.getLanguage() + Locale.SIMPLIFIED_CHINESE.getCountry();
        // Chinese with country TW gives "zhTW". English gives "en" because Locale.ENGLISH has no
        // country, and the Russian and Portuguese branches use the locales defined in
        // DeviceConfig. Any other language keeps "zhCN".
        if ("zh".equalsIgnoreCase(locale.getLanguage()) && "TW".equalsIgnoreCase(locale.getCountry())) {
            language = Locale.TRADITIONAL_CHINESE.getLanguage() + Locale.TRADITIONAL_CHINESE.getCountry();
        } else if ("en".equalsIgnoreCase(locale.getLanguage())) {
            Locale english = Locale.ENGLISH;
            language = english.getLanguage() + english.getCountry();
        } else if ("RU".equalsIgnoreCase(locale.getLanguage())) {
            Locale russian = DeviceConfig.RUSSIAN;
            language = russian.getLanguage() + russian.getCountry();
        } else if ("pt".equalsIgnoreCase(locale.getLanguage())) {
            Locale portuguese = DeviceConfig.PORTUGUESE;
            language = portuguese.getLanguage() + portuguese.getCountry();
        }
        // OEM builds return the system-derived code and ignore any stored LocalLanguage, unless
        // the flavor name contains "selfretail" in any letter case.
        if (ConfigLoader.isOemBuild && !ConfigLoader.flavor.toLowerCase().contains("selfRetail".toLowerCase())) {
            return language;
        }
        // In all other builds the stored choice wins and the system-derived code is only the
        // fallback.
        return KeyValueStore.getString("LocalLanguage", language);
    }

    public static int getPriceLabelGap() {
        // Defaults to 2.
        return Integer.parseInt(KeyValueStore.getString("PriceLabelGap", "2"));
    }

    public static boolean isScaleContinueMode() {
        // Off by default; written by setScaleContinueMode.
        return KeyValueStore.getString("ScaleContinueMode", "0").equals("1");
    }

    public static void setAppointmentUploadPicture(boolean isOpen) {
        KeyValueStore.putString("appointmentUploadPicture", isOpen ? "1" : "0");
    }

    public static void setFirstCashierLogin(boolean firstLogin) {
        // Setting true also marks KdsSelectProcessTypeNeed as needed; setting false leaves that
        // flag as it was.
        KeyValueStore.putString("firstCashierLogin", firstLogin ? "1" : "0");
        if (firstLogin) {
            setKdsSelectProcessTypeNeed(true);
        }
    }

    public static void setReceiveMeituanOrder(boolean isOpen) {
        KeyValueStore.putString("receiveMeituanOrder", isOpen ? "1" : "0");
    }

    public static void setAutoSetting(boolean isOpen) {
        KeyValueStore.putString("autoSetting", isOpen ? "1" : "0");
    }

    public static String getBrightTvIp() {
        // Empty string when unset; written by setBrightTvIp.
        return KeyValueStore.getString("bright_tv_ip_info", "");
    }

    public static List<AreaDomainConfig> getDispatchConfigs() {
        // Uses a fresh plain Gson rather than the shared instance.
        Gson localGson = new Gson();
        Type type = new TypeToken<List<AreaDomainConfig>>() {
        }.getType();
        // Reads "" when nothing is stored, and Gson returns null for empty input, so callers get
        // null both before setDispatchConfigs and after clearDispatchConfigs.
        return localGson.fromJson(KeyValueStore.getString("dispatch_configs", ""), type);
    }

    public static final int getRoundingTypePosition() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("rounding_type_position", "0"));
    }

    public static String getPriceLabelPrinterIp() {
        // Empty string when unset.
        return KeyValueStore.getString("price_label_printer_ip_info", "");
    }

    public static final int getScaleDigitType() {
        // Defaults to 1 when ConfigLoader.businessType is 7 and to 0 otherwise;
        // clearScaleDigitType removes the key so this default applies again.
        return Integer.parseInt(KeyValueStore.getString("scaleDigitType", ConfigLoader.businessType == 7 ? "1" : "0"));
    }

    public static boolean isAutoKds() {
        boolean autoKds;
        // Integer-parsed like the other parse-style switches, and the result is logged on each
        // call.
        if (Integer.parseInt(KeyValueStore.getString("autoKDS", "0")) == 1) {
            autoKds = true;
        } else {
            autoKds = false;
        }
        DebugLog.printValue("chllll autoKds=", autoKds);
        return autoKds;
    }

    public static void setFirstEnterSetting(boolean isFirst) {
        KeyValueStore.putString("firstEnterSetting", isFirst ? "1" : "0");
    }

    public static void setReceiverTakeOut(boolean isOpen) {
        KeyValueStore.putString("receiverTakeOut", isOpen ? "1" : "0");
    }

    public static void setTakeOutOrderPrintReceipt(boolean isOpen) {
        KeyValueStore.putString("takeOutOrderPrintReceipt", isOpen ? "1" : "0");
    }

    public static int getLockTimePosition() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("lockTimePosition", "0"));
    }

    public static boolean isPriceLabelReversePrint() {
        // Defaults to on.
        return KeyValueStore.getString("price_label_reverse_print", "1").equals("1");
    }

    public static int getScaleHotKeySetting() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("ScaleHotKeySetting", "0"));
    }

    public static boolean isAutoReceive() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("autoReceive", "0")) == 1;
    }

    public static void setAutoGetOnlyFenleVex(boolean isOpen) {
        KeyValueStore.putString("autoGetOnlyFenleVex", isOpen ? "1" : "0");
    }

    public static void setFixedPriceFreeDiscount(boolean isOpen) {
        KeyValueStore.putString("fixedPriceFreeDiscount", isOpen ? "1" : "0");
    }

    public static void setReceiveZiyingOrder(boolean isOpen) {
        KeyValueStore.putString("receiveZiyingOrder", isOpen ? "1" : "0");
    }

    public static int getIdentifySensingMode() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("IdentifySensingMode", "0"));
    }

    public static int getMainInterfaceStyle() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("mainInterfaceStyle", "0"));
    }

    public static long getPriceLabelTemplateUid() {
        // Parsed as a long and defaults to 0, which the template getters in this class share as
        // their unset value.
        return Long.parseLong(KeyValueStore.getString("priceLabelTemplateUid", "0"));
    }

    public static int getScaleType() {
        // With nothing stored, a device passing isScaleDevice defaults to 28, otherwise a device
        // passing isZhiqiDevice to 11, and otherwise ConfigLoader.defaultScaleType, which must
        // hold numeric text.
        String scaleType = DeviceConfig.isZhiqiDevice() ? "11" : ConfigLoader.defaultScaleType;
        return Integer.parseInt(KeyValueStore.getString("scale_type", DeviceConfig.isScaleDevice() ? "28" : scaleType));
    }

    public static void setAutoLoginJobNumber(String jobNumber) {
        KeyValueStore.putString("autoLoginJobNumber", jobNumber);
    }

    public static void setRecognitionModeValue(String value) {
        KeyValueStore.putString("recognitionModeValue", value);
    }

    public static void setTicketTemplateInfo(String info) {
        KeyValueStore.putString("tickettemp_info", info);
    }

    public static String getDomain() {
        // Null when no domain was stored; getWebDomain returns this same value.
        return KeyValueStore.getString("domain", null);
    }

    public static String getInductiveWeight() {
        // Returned as text, defaulting to "10".
        return KeyValueStore.getString("InductiveWeight", "10");
    }

    public static boolean isPrintAfterCheck() {
        // Defaults to on.
        return KeyValueStore.getString("print_after_check", "1").equals("1");
    }

    public static int getThemeColor() {
        // Defaults to 1 only when a user is in RamStatic and ThemeHelper reports theme colors as
        // supported; otherwise 0.
        return Integer.parseInt(KeyValueStore.getString("ThemeColor",
                String.valueOf(RamStatic.user != null && ThemeHelper.isThemeColorSupported() ? 1 : 0)));
    }

    public static void setFlowInColorJson(String json) {
        KeyValueStore.putString("FlowInColorJson", json);
    }

    public static void setLastAutoBackUpTime(String time) {
        KeyValueStore.putString("lastAutoBackUpTime", time);
    }

    public static void setRemarkQuickInputTags(String[] tags) {
        // A null array removes the key, so getRemarkQuickInputTags then falls back to "[]" and
        // returns an empty array.
        if (tags != null) {
            KeyValueStore.putString("remarkQuickInputTags", gson.toJson(tags));
        } else {
            KeyValueStore.remove("remarkQuickInputTags");
        }
    }

    public static void setTodayMenuValue(String value) {
        KeyValueStore.putString("TodayMenuValue", value);
    }

    public static String getCallNumberSuffix() {
        // The default depends on ConfigLoader.businessType: types 8, 4 and 1 each have their own
        // built-in text, and any other type falls back to null, so callers must handle a null
        // suffix.
        int industryType = ConfigLoader.businessType;
        return KeyValueStore.getString("CallNumberSuffix",
                industryType == 8 ? "\u5230\u60a8\u505a\u670d\u52a1\u4e86"
                        : industryType == 4 ? "\u5230\u60a8\u4e86\uff0c\u8bf7\u5e26\u5b9d\u5b9d\u8fdb\u6765\u5427"
                        : industryType == 1 ? "\u8bf7\u7528\u9910" : null);
    }

    public static boolean isEatInPrintLabel() {
        // Defaults to on.
        return KeyValueStore.getString("eatInPrintLabel", "1").equals("1");
    }

    public static int getIndustryCode() {
        // Defaults to -1 when no industry code was stored.
        return Integer.parseInt(KeyValueStore.getString("industryCode", "-1"));
    }

    public static int getMainProductSelectType() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("mainProductSelectType", "0"));
    }

    public static boolean isPrintAsImage() {
        // Off by default.
        return KeyValueStore.getString("PrintAsImage", "0").equals("1");
    }

    public static boolean isScaleUnitExchange() {
        // Defaults to "1" on devices passing isScaleDevice or isWeighingDevice, or in the
        // "selfRetail" flavor; any other setup gets "0".
        return "1".equals(KeyValueStore.getString("scaleUnitExchange",
                !DeviceUtil.isScaleDevice() && !DeviceUtil.isWeighingDevice() && !"selfRetail".equals(ConfigLoader.flavor) ? "0" : "1"));
    }

    public static void setBluetoothScaleAddress(String address) {
        KeyValueStore.putString("BluetoothScaleAddress", address);
    }

    public static void setFlowInSizeJson(String json) {
        KeyValueStore.putString("FlowInSizeJson", json);
    }

    public static void setPushDatetime(String datetime) {
        KeyValueStore.putString("push_datetime", datetime);
    }

    public static void setRetailPayOnMain(boolean isOpen) {
        KeyValueStore.putString("retailPayOnMain", isOpen ? "1" : "0");
    }

    public static int getCallNumberTimes() {
        // Defaults to 2; setCallNumberTimes writes it.
        return Integer.parseInt(KeyValueStore.getString("CallNumberTimes", "2"));
    }

    public static boolean isEnableFlowSync() {
        // Defaults to on.
        return KeyValueStore.getString("enableFlowSync", "1").equals("1");
    }

    public static boolean isInputOnlinePayCodeManual() {
        // Off by default.
        return KeyValueStore.getString("InputOnlinePayCodeManual", "0").equals("1");
    }

    public static int getMainProductShowType() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("mainProductShowType", "1"));
    }

    public static boolean isHysPrintBasedCloud() {
        // The stored key is spelled "hysPrintBasedClound" and must keep that spelling to read
        // existing values; off by default.
        return KeyValueStore.getString("hysPrintBasedClound", "0").equals("1");
    }

    public static int getScanType() {
        // Defaults to 0; setScanType writes it.
        return Integer.parseInt(KeyValueStore.getString("scan_type", "0"));
    }

    public static int getTicketSaveTimeValue() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("ticketSaveTimeValue", "0"));
    }

    public static void setBrightTvIp(String ip) {
        KeyValueStore.putString("bright_tv_ip_info", ip);
    }

    public static final void setRetailUseKitchen(boolean isOpen) {
        KeyValueStore.putString("retailUseKitchen", isOpen ? "1" : "0");
    }

    public static void setUpdateStorePassword(boolean isOpen) {
        KeyValueStore.putString("updateStorePassword", isOpen ? "1" : "0");
    }

    public static boolean isCameraIdentifyBarcodes() {
        // Off by default.
        return KeyValueStore.getString("CameraIdentifyBarcodes", "0").equals("1");
    }

    public static final boolean isChildStore() {
        // Off by default; written by setChildStore.
        return KeyValueStore.getString("isChildStore", "0").equals("1");
    }

    public static boolean isPrintCheckout() {
        // Defaults to on; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("printCheckout", "1")) == 1;
    }

    public static String getTicketTemplateInfo() {
        // The fallback from getDefaultTicketTemplate is computed and logged on every call, even
        // when a template is stored.
        return KeyValueStore.getString("tickettemp_info", getDefaultTicketTemplate());
    }

    public static final void setLocalDeviceUid(String uid) {
        KeyValueStore.putString("LocalDeviceUid", uid);
    }

    public static void setSaleListCombine(boolean isOpen) {
        KeyValueStore.putString("sale_list_combine", isOpen ? "1" : "0");
    }

    public static void setSdkUsbInfo(SdkUsbInfo info) {
        // A null info stores "" rather than removing the key.
        if (info == null) {
            KeyValueStore.putString("sdkUsbInfo", "");
        } else {
            KeyValueStore.putString("sdkUsbInfo", GsonUtil.getGson().toJson(info));
        }
    }

    public static int getCameraTargetHeight(String defaultHeight) {
        // The caller supplies the default as text, which must be numeric or parseInt throws when
        // nothing is stored.
        return Integer.parseInt(KeyValueStore.getString("CameraTargetHeight", defaultHeight));
    }

    public static int getFaceCameraTargetHeight(String defaultHeight) {
        // Same caller-supplied default rule as getCameraTargetHeight, under a separate key for the
        // face camera.
        return Integer.parseInt(KeyValueStore.getString("FaceCameraTargetHeight", defaultHeight));
    }

    public static boolean isNewVersion() {
        // Off until setNewVersion stores "1"; nothing in this class resets it.
        return KeyValueStore.getString("isNewVersion", "0").equals("1");
    }

    public static String getPrintDayNo() {
        // Returned as text, defaulting to "0-1"; it is not parsed here.
        return KeyValueStore.getString("PrintDayNo", "0-1");
    }

    public static SdkUser getSdkUser() {
        String json = KeyValueStore.getString("sdkUser", null);
        // Null when nothing is stored; otherwise parsed with the shared Gson.
        return json != null ? gson.fromJson(json, SdkUser.class) : null;
    }

    public static String getTodayMenuValue() {
        // Empty string when unset; setAiMenuData writes the same key.
        return KeyValueStore.getString("TodayMenuValue", "");
    }

    public static int getCameraTargetWidth(String defaultWidth) {
        // Caller-supplied numeric default, as in getCameraTargetHeight.
        return Integer.parseInt(KeyValueStore.getString("CameraTargetWidth", defaultWidth));
    }

    public static int getFaceCameraTargetWidth(String defaultWidth) {
        // Caller-supplied numeric default, face camera variant.
        return Integer.parseInt(KeyValueStore.getString("FaceCameraTargetWidth", defaultWidth));
    }

    public static boolean isPrintQrcode() {
        // Defaults to on.
        return KeyValueStore.getString("isPrintQrcode", "1").equals("1");
    }

    public static int getMaxMarkNo() {
        // A stored value wins. Otherwise the end number comes from the POS rule or the general
        // rule, chosen by ConfigLoader.useBrandNoPosRule.
        String maxMarkNo = KeyValueStore.getStringOrNull("maxMarkNo");
        if (TextUtils.isEmpty(maxMarkNo)) {
            if (ConfigLoader.useBrandNoPosRule) {
                SyncUserBrandNoRule rule = BrandNoRuleHelper.getInstance().getPosRule();
                if (rule != null) {
                    maxMarkNo = rule.getEndBrandNo();
                }
            } else {
                SyncUserBrandNoRule rule = BrandNoRuleHelper.getInstance().getRule();
                if (rule != null) {
                    maxMarkNo = rule.getEndBrandNo();
                }
            }
        }
        // With no stored value and no rule, the maximum is 9999. A rule whose end number is
        // non-numeric makes parseInt throw here, unlike getMinMarkNo.
        return Integer.parseInt(TextUtils.isEmpty(maxMarkNo) ? "9999" : maxMarkNo);
    }

    public static int getPrintReceiveReceiptsTimeDeliver() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("PrintReceiveReceiptsTimeDeliver", "1"));
    }

    public static boolean isSecondDspShowWeightInfo() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("SecondDsp_show_weight_info", "0")) == 1;
    }

    public static String getTodayNotSell() {
        // Empty string when unset.
        return KeyValueStore.getString("TodayNotSell", "");
    }

    public static void setBarcodeAccurateSearch(boolean isOpen) {
        KeyValueStore.putString("barcode_accurate_search", isOpen ? "1" : "0");
    }

    public static void setUseExternalScan(boolean isOpen) {
        KeyValueStore.putString("useExternalScan", isOpen ? "1" : "0");
    }

    public static int getCardBlock() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("CardBlock", "0"));
    }

    public static int getFaceIdentifyValue() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("faceIdentifyValue", "1"));
    }

    public static boolean isReadCardId() {
        // One flavor defaults to off ("0"); every other flavor defaults to on ("1").
        if (ConfigLoader.flavor.equals("restaurantQuickCashForCyx")) {
            return "1".equals(KeyValueStore.getString("IsReadCardId", "0"));
        }
        return "1".equals(KeyValueStore.getString("IsReadCardId", "1"));
    }

    public static int getMaxSizeOfQuerySyncByEntityKeys() {
        // Defaults to 1; setMaxSizeOfQuerySyncByEntityKeys writes it.
        return Integer.parseInt(KeyValueStore.getString("MaxSizeOfQuerySyncByEntityKeys", "1"));
    }

    public static boolean isPrintImageUseNewCmd() {
        // Defaults to on.
        return KeyValueStore.getString("PrintImageUseNewCmd", "1").equals("1");
    }

    public static final String getSerialLabelPrinterPort() {
        // Falls back to ConfigLoader.defaultSerialLabelPrinterPort, read at call time.
        return KeyValueStore.getString("serialLabelPrinterPort", ConfigLoader.defaultSerialLabelPrinterPort);
    }

    public static String getTvPrepareNumberStayMinutes() {
        // Returned as text, defaulting to "120".
        return KeyValueStore.getString("tv_prepare_number_stay_minutes", "120");
    }

    public static void setCallNumberSuffix(String suffix) {
        KeyValueStore.putString("CallNumberSuffix", suffix);
    }

    public static void setFoodQueuePrintWaitTime(boolean isOpen) {
        KeyValueStore.putString("FoodQueuePrintWaitTime", isOpen ? "1" : "0");
    }

    public static void setScaleContinueMode(boolean isOpen) {
        KeyValueStore.putString("ScaleContinueMode", isOpen ? "1" : "0");
    }

    public static void setUseGuider(boolean isOpen) {
        KeyValueStore.putString("use_guider", isOpen ? "1" : "0");
    }

    public static int getCardDataType() {
        // Defaults to 1 for two specific flavors and 0 for all others.
        return Integer.parseInt(KeyValueStore.getString("CardDataType",
                !ConfigLoader.flavor.equals("restaurantQuickCashForCyx") && !ConfigLoader.flavor.equals("landiA8") ? "0" : "1"));
    }

    public static String getFaceWidthPercentage() {
        // Returned as text with its percent sign, e.g. "20%", so callers must strip the sign
        // before any parsing.
        return KeyValueStore.getString("FaceWidthPercentage", "20%");
    }

    public static boolean isShowEatingNumber() {
        // Defaults to on.
        return KeyValueStore.getString("IsShowEatingNumber", "1").equals("1");
    }

    public static int getMinMarkNo() {
        // Looks up the start number in the same order as getMaxMarkNo: stored value first, then
        // the POS or general rule's start number.
        String minMarkNo = KeyValueStore.getStringOrNull("minMarkNo");
        if (TextUtils.isEmpty(minMarkNo)) {
            if (ConfigLoader.useBrandNoPosRule) {
                SyncUserBrandNoRule rule = BrandNoRuleHelper.getInstance().getPosRule();
                if (rule != null) {
                    minMarkNo = rule.getStartBrandNo();
                }
            } else {
                SyncUserBrandNoRule rule = BrandNoRuleHelper.getInstance().getRule();
                if (rule != null) {
                    minMarkNo = rule.getStartBrandNo();
                }
            }
        }
        // Falls back to "1" when neither the store nor a rule supplies text.
        String value = TextUtils.isEmpty(minMarkNo) ? "1" : minMarkNo;
        // Unlike getMaxMarkNo, bad text is caught here. A stored "abc" logs the trace and returns
        // 1.
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 1;
        }
    }

    public static boolean isPrintLabelTurnEscPictures() {
        // Off by default.
        return KeyValueStore.getString("printLabelTurnEscPictures", "0").equals("1");
    }

    public static final String getSerialPrinterPort() {
        // Falls back to ConfigLoader.defaultSerialPrinterPort.
        return KeyValueStore.getString("serialPrinterPort", ConfigLoader.defaultSerialPrinterPort);
    }

    public static String getTvWaitGetNumberStayMinutes() {
        // Returned as text, defaulting to "30".
        return KeyValueStore.getString("tv_wait_get_number_stay_minutes", "30");
    }

    public static void setCallNumberTimes(int times) {
        KeyValueStore.putString("CallNumberTimes", String.valueOf(times));
    }

    public static void setScaleUnit(int unit) {
        KeyValueStore.putString("scaleUnit", String.valueOf(unit));
    }

    public static int getCardEnd() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("CardEnd", "0"));
    }

    public static boolean isFirstCashierLogin() {
        // Defaults to on, so a device counts as first-login until setFirstCashierLogin(false)
        // runs.
        return KeyValueStore.getString("firstCashierLogin", "1").equals("1");
    }

    public static boolean isShowPickTime() {
        // Defaults to on.
        return KeyValueStore.getString("IsShowPickTime", "1").equals("1");
    }

    public static int getModelType() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("ModelType", "0"));
    }

    public static boolean isPrintLogo() {
        // Defaults to on.
        return KeyValueStore.getString("printLogo", "1").equals("1");
    }

    public static void setHangGenerateMarkNo(boolean isOpen) {
        KeyValueStore.putString("hangGenerateMarkNo", isOpen ? "1" : "0");
    }

    public static final void setMainScanCall(boolean isOpen) {
        KeyValueStore.putString("mainScanCall", isOpen ? "1" : "0");
    }

    public static void setScaleUnitExchange(boolean isOpen) {
        KeyValueStore.putString("scaleUnitExchange", isOpen ? "1" : "0");
    }

    public static String getCardEndSymbol() {
        // Reads the key spelled "CardEndSymbel"; empty string when unset.
        return KeyValueStore.getString("CardEndSymbel", "");
    }

    @Nullable
    public static String getFirstLanguage() {
        // Null when no first language was stored.
        return KeyValueStore.getString("firstLanguage", null);
    }

    public static boolean isShowWaitingNumber() {
        // Reads the key spelled "IsShowWatingNumber", which setShowWaitingNumber also writes;
        // defaults to on.
        return KeyValueStore.getString("IsShowWatingNumber", "1").equals("1");
    }

    public static long getMultiProductOneLabelTemplateUid() {
        // Parsed as a long; defaults to 0.
        return Long.parseLong(KeyValueStore.getString("MultiProductOneLabelTemplateUid", "0"));
    }

    public static int getPrintReceiveReceiptsTime() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("PrintReceiveReceiptsTime", "1"));
    }

    public static boolean isSelfOrderAutoHang() {
        // Off by default.
        return KeyValueStore.getString("selfOrderAutoHang", "0").equals("1");
    }

    public static String getUsbRfidProductName() {
        return KeyValueStore.getString("UsbRfidProductName", "");
    }

    public static void setHangKitchenPrint(boolean isOpen) {
        KeyValueStore.putString("HangKitchenPrint", isOpen ? "1" : "0");
    }

    public static void setUseNum(boolean isOpen) {
        KeyValueStore.putString("use_num", isOpen ? "1" : "0");
    }

    public static int getCardKeyType() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("CardKeyType", "0"));
    }

    public static boolean isFixedPriceFreeDiscount() {
        return KeyValueStore.getString("fixedPriceFreeDiscount", "0").equals("1");
    }

    public static boolean isKitchenBeep() {
        // Defaults to on; getBeepOnPrint returns this same value.
        return KeyValueStore.getString("kitchen_beep", "1").equals("1");
    }

    public static boolean isNeedTableCnt() {
        // Defaults to on.
        return KeyValueStore.getString("need_table_cnt", "1").equals("1");
    }

    public static boolean isPrintSeparateProduct() {
        return KeyValueStore.getString("printSeparateProduct", "0").equals("1");
    }

    public static boolean isSelfOrderAutoHangAdd() {
        return KeyValueStore.getString("selfOrderAutoHangAdd", "0").equals("1");
    }

    public static void setCheckDataCollectingMoreTip(boolean isOpen) {
        KeyValueStore.putString("checkDataCollectingMoreTip", isOpen ? "1" : "0");
    }

    public static void setHangTablePrint(boolean isOpen) {
        KeyValueStore.putString("HangTablePrint", isOpen ? "1" : "0");
    }

    public static void setMaxMarkNo(String markNo) {
        // Stored as given; getMaxMarkNo later parses it, so it must be numeric or empty.
        KeyValueStore.putString("maxMarkNo", markNo);
    }

    public static void setSdkUser(SdkUser user) {
        // A non-null user is stored as JSON with the shared Gson.
        if (user != null) {
            KeyValueStore.putString("sdkUser", gson.toJson(user));
            // On a device passing isShoppingGuideDevice, guide use is switched on only if the key
            // was never stored or is empty, so an explicit "0" is kept.
            if (DeviceUtil.isShoppingGuideDevice() && TextUtils.isEmpty(KeyValueStore.getStringOrNull("use_guider"))) {
                setUseGuider(true);
                // Refreshes the in-memory ConfigLoader.useGuider from the store just written, so
                // the flag and the stored value agree.
                ConfigLoader.useGuider = isUseGuider();
            }
        } else {
            // A null user writes null under "sdkUser", after which getSdkUser returns null.
            KeyValueStore.putString("sdkUser", null);
        }
    }

    public static void setUseReceiptRemarks(boolean isOpen) {
        KeyValueStore.putString("useReceiptRemarks", isOpen ? "1" : "0");
    }

    public static String getCardPassword() {
        // The default key text differs by flavor: two flavors each have their own value and all
        // others share a common one.
        return KeyValueStore.getString("CardPassword",
                ConfigLoader.flavor.equals("restaurantQuickCashForCyx") ? "5321cab67890"
                        : ConfigLoader.flavor.equals("landiA8") ? "383231313238" : "FFFFFFFFFFFF");
    }

    public static boolean isFlowInCategory() {
        // Off by default.
        return KeyValueStore.getString("flowInCategory", "0").equals("1");
    }

    public static boolean isKitchenPrintAgain() {
        // When "kitchenPrintAgain" is unset, the older "reverse_kitchen_print" value serves as the
        // default, and that in turn defaults to "0".
        return KeyValueStore.getString("kitchenPrintAgain", KeyValueStore.getString("reverse_kitchen_print", "0")).equals("1");
    }

    public static boolean isNetPrinterDisablePing() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("net_printer_disable_ping", "0")) == 1;
    }

    public static boolean isPrintZeroProduct() {
        // Defaults to on.
        return KeyValueStore.getString("print_zero_product", "1").equals("1");
    }

    public static boolean isSelfOrderCleanDirtyData() {
        return KeyValueStore.getString("selfOrderCleanDirtyData", "0").equals("1");
    }

    public static boolean isUseGuider() {
        // Off by default; setSdkUser may switch it on for guide devices.
        return KeyValueStore.getString("use_guider", "0").equals("1");
    }

    public static void setHangWait(boolean isOpen) {
        KeyValueStore.putString("hangWait", isOpen ? "1" : "0");
    }

    public static void setMaxSizeOfQuerySyncByEntityKeys(int size) {
        KeyValueStore.putString("MaxSizeOfQuerySyncByEntityKeys", Integer.toString(size));
    }

    public static void setSecondDspShowWeightInfo(boolean isOpen) {
        KeyValueStore.putString("SecondDsp_show_weight_info", isOpen ? "1" : "0");
    }

    public static void setRevolving(boolean isOpen) {
        // Off is stored as an empty string rather than "0"; isRevolving treats anything but "1" as
        // off, so both forms read false.
        KeyValueStore.putString("revolving", isOpen ? "1" : "");
    }

    public static int getCardSector() {
        // The sector default depends on the flavor: 7 and 2 for two specific flavors, 0 for all
        // others.
        return Integer.parseInt(KeyValueStore.getString("CardSector",
                ConfigLoader.flavor.equals("restaurantQuickCashForCyx") ? "7" : ConfigLoader.flavor.equals("landiA8") ? "2" : "0"));
    }

    public static boolean isKitchenPrintDelayProduction() {
        // Defaults to on.
        return KeyValueStore.getString("KitchenPrintDelayProduction", "1").equals("1");
    }

    public static String getPrinterModel() {
        // The default model string comes from resources: a device passing isZhiqiDevice, then one
        // passing isSunmiDevice, each get their own; anything else gets the TSPL model.
        String model = ManagerApp.getContext().getString(R.string.printer_model_tspl);
        if (DeviceConfig.isZhiqiDevice()) {
            model = ManagerApp.getContext().getString(R.string.printer_model_zhiqi);
        } else if (DeviceConfig.isSunmiDevice()) {
            model = ManagerApp.getContext().getString(R.string.printer_model_sunmi);
        }
        return KeyValueStore.getString("PrinterModel", model);
    }

    public static boolean isSelfOrderReceiveSwitch() {
        // The default comes from getSelfOrderReceiveDefault.
        return KeyValueStore.getString("selfOrderReceiveSwitch", getSelfOrderReceiveDefault()).equals("1");
    }

    public static void setCheckoutCustomerCardDirectPay(boolean isOpen) {
        KeyValueStore.putString("checkoutCustomerCardDirectPay", isOpen ? "1" : "0");
    }

    public static final void setHelpYourselfInitiative(boolean isOpen) {
        KeyValueStore.putString("helpYourselfInitiative", isOpen ? "1" : "0");
    }

    public static void setMinMarkNo(String markNo) {
        // Stored as given; getMinMarkNo parses it and falls back to 1 on bad text.
        KeyValueStore.putString("minMarkNo", markNo);
    }

    public static int getCardStart() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("CardStart", "0"));
    }

    public static boolean isFlowInExpiry() {
        return KeyValueStore.getString("flowInExpiry", "0").equals("1");
    }

    public static boolean isNewProductRemind() {
        return KeyValueStore.getString("newProductRemind", "0").equals("1");
    }

    public static String getSelfRetailIdentificationBoxPort() {
        // Falls back to ConfigLoader.defaultSelfRetailIdentificationBoxPort.
        return KeyValueStore.getString("SelfRetailIdentificationBoxPort", ConfigLoader.defaultSelfRetailIdentificationBoxPort);
    }

    public static void setCheckoutMustFillTraceCode(boolean isOpen) {
        KeyValueStore.putString("checkoutMustFillTraceCode", isOpen ? "1" : "0");
    }

    public static void setHostClientSyncTimeStamp(String timeStamp) {
        KeyValueStore.putString("HostClientSyncTimeStamp", timeStamp);
    }

    public static final void setSerialLabelPrinterPort(String port) {
        KeyValueStore.putString("serialLabelPrinterPort", port);
    }

    public static String getCardStartSymbol() {
        // Reads the key spelled "CardStartSymbel"; empty string when unset.
        return KeyValueStore.getString("CardStartSymbel", "");
    }

    public static boolean isFlowInGiftQty() {
        return KeyValueStore.getString("flowInGiftQty", "0").equals("1");
    }

    public static String getNewWsHost() {
        // Null when no host was stored.
        return KeyValueStore.getStringOrNull("newWsHost");
    }

    public static int getPrinterPageSizePosition() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("printerPageSizePosition", "0"));
    }

    public static boolean isSelfRetailPrintWebOrder() {
        return KeyValueStore.getString("SelfRetailPrintWebOrder", "0").equals("1");
    }

    public static void setCheckoutNewVersion(boolean isOpen) {
        KeyValueStore.putString("checkoutNewVersion", isOpen ? "1" : "0");
    }

    public static final void setSerialLedPort(String port) {
        KeyValueStore.putString("serialLedPort", port);
    }

    public static void setWebOrderPrintComboDetail(boolean isOpen) {
        KeyValueStore.putString("webOrderPrintComboDetail", isOpen ? "1" : "0");
    }

    public static int getCardType() {
        return Integer.parseInt(KeyValueStore.getString("CardType", "0"));
    }

    public static boolean isFlowInGoodsNumbers() {
        return KeyValueStore.getString("flowInGoodsNumbers", "0").equals("1");
    }

    public static int getNewWsPort() {
        // Defaults to 9606.
        return Integer.parseInt(KeyValueStore.getString("newWsPort", "9606"));
    }

    public static int getPrinterSpeedPosition() {
        // Defaults to 2; getPrintSpeedIndex returns this same value.
        return Integer.parseInt(KeyValueStore.getString("printerSpeedPosition", "2"));
    }

    public static int getSelfRetailRfidMode() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("SelfRetailRFIDMode", "0"));
    }

    public static boolean isUseNum() {
        // Off by default.
        return KeyValueStore.getString("use_num", "0").equals("1");
    }

    public static void setChineseFoodOrderLockData(String data) {
        KeyValueStore.putString("ChineseFoodOrderLockData", data);
    }

    public static final void setHostPrintClientHangTableReceipt(boolean isOpen) {
        KeyValueStore.putString("hostPrintClientHangTableReceipt", isOpen ? "1" : "0");
    }

    public static final void setSerialPrinterPort(String port) {
        KeyValueStore.putString("serialPrinterPort", port);
    }

    public static void setTakeOutPrintComboSources(String sources) {
        KeyValueStore.putString("takeOutPrintComboSources", sources);
    }

    public static boolean isFlowInLastPrice() {
        return KeyValueStore.getString("flowInLastPrice", "0").equals("1");
    }

    public static String getNextQueryStartTime() {
        // Null when unset.
        return KeyValueStore.getStringOrNull("nextQueryStartTime");
    }

    public static int getProductCameraDataFlipType() {
        // With nothing stored, devices whose Build.BRAND equals either of two specific brand
        // strings default to 1, and every other device to 0.
        String brand = Build.BRAND;
        return Integer.parseInt(KeyValueStore.getString("ProductCameraDataFlipType",
                brand != null && (brand.equals("SUNMI") || brand.equals("iMin")) ? "1" : "0"));
    }

    public static String getSelfSaleIdentificationBoxIp() {
        // Empty string when unset.
        return KeyValueStore.getString("SelfSaleIdentificationBoxIp", "");
    }

    public static boolean isUseReceiptRemarks() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("useReceiptRemarks", "0")) == 1;
    }

    public static void setChineseFoodOrderWaitCallSetting(boolean isOpen) {
        KeyValueStore.putString("ChineseFoodOrderWaitCallSetting", isOpen ? "1" : "0");
    }

    public static void setNewWsHost(String host) {
        KeyValueStore.putString("newWsHost", host);
    }

    public static void setWeightAutoAddProductBarcode(String barcode) {
        KeyValueStore.putString("weightAutoAddProductBarcode", barcode);
    }

    public static boolean isFlowInMfd() {
        return KeyValueStore.getString("flowInMfd", "0").equals("1");
    }

    public static int getProductCameraRotation() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("ProductCameraRotation", "0"));
    }

    public static String getSelfSaleIdentificationBoxPort() {
        // On models whose name contains "rk3399", this call overwrites the shared
        // ConfigLoader.defaultIdentificationBoxPort before reading, so later readers of that field
        // see the new port too.
        if (Build.MODEL.contains("rk3399")) {
            ConfigLoader.defaultIdentificationBoxPort = "/dev/ttyXRUSB2";
        }
        return KeyValueStore.getString("SelfSaleIdentificationBoxPort", ConfigLoader.defaultIdentificationBoxPort);
    }

    public static boolean isRevolving() {
        // Only "1" reads as on, which covers both the "" and "0" forms of off.
        return KeyValueStore.getString("revolving", "0").equals("1");
    }

    public static void setChineseStyleBaking(boolean isOpen) {
        KeyValueStore.putString("ChineseStyleBaking", isOpen ? "1" : "0");
    }

    public static int getKitchenPrinterUseType() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("kitchen_printer_use_type", "1"));
    }

    public static boolean isOneByOneKitchen() {
        // Off by default.
        return KeyValueStore.getString("one_by_one_kitchen", "0").equals("1");
    }

    public static int getSelfSaleRecognitionMode() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("SelfSaleRecognitionMode", "0"));
    }

    public static void setNextQueryStartTime(String time) {
        KeyValueStore.putString("nextQueryStartTime", time);
    }

    public static void setShelfLifeWarnNotification(boolean isOpen) {
        KeyValueStore.putString("shelfLifeWarnNotification", isOpen ? "1" : "0");
    }

    public static void setWholesaleJobNumber(String jobNumber) {
        KeyValueStore.putString("wholesaleJobNumber", jobNumber);
    }

    public static boolean isCheckoutCustomerCardDirectPay() {
        String flavor = ConfigLoader.flavor;
        return KeyValueStore.getString("checkoutCustomerCardDirectPay", "selfSale" != flavor && "zspotSelfSale" != flavor ? "0" : "1").equals("1");
    }

    public static boolean isFlowInShelfLife() {
        return KeyValueStore.getString("flowInShelfLife", "0").equals("1");
    }

    public static int getLabelBaudrate() {
        // Logs the fixed fallback of 2 on each call, then reads the key spelled "lableBaudrate".
        DebugLog.printChunked("defaultBaudrate defaultBaudrate = " + "2");
        return Integer.parseInt(KeyValueStore.getString("lableBaudrate", "2"));
    }

    public static boolean isOneByOneKitchenFirst() {
        // Off by default; key "one_by_one_kitchen_0".
        return KeyValueStore.getString("one_by_one_kitchen_0", "0").equals("1");
    }

    public static List<SdkCategoryOption> getSellCategoryList() {
        // Never returns null: an empty store or a JSON null both become a new empty ArrayList.
        String json = KeyValueStore.getString("sellCategoryList", "");
        List list;
        if (!TextUtils.isEmpty(json)) {
            list = GsonUtil.getGson().fromJson(json, new TypeToken<List<SdkCategoryOption>>() {
            }.getType());
        } else {
            list = null;
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static String getVersionTwoThreshold() {
        // Returned as text, defaulting to "0.7".
        return KeyValueStore.getString("VersionTwoThreshold", "0.7");
    }

    public static void setClearShoppingCarLockScreenPwd(String pwd) {
        KeyValueStore.putString("ClearShoppingCarLockScreenPwd", pwd);
    }

    public static void setInStoreOrderPrintReceipt(boolean isOpen) {
        KeyValueStore.putString("inStoreOrderPrintReceipt", isOpen ? "1" : "0");
    }

    public static void setWholesaleJobPassword(String password) {
        KeyValueStore.putString("wholesaleJobPassWord", password);
    }

    /**
     * 退出当前收银员，并清理相关缓存数据
     */
    public static void logoutCashier() {
        // The whole logout runs only when RamStatic.cashierData exists; otherwise nothing changes.
        CashierData cashierData = RamStatic.cashierData;
        if (cashierData != null) {
            // The session row is deleted only when a cashier is actually logged in, keyed by that
            // cashier's uid.
            if (cashierData.getLoginCashier() != null) {
                CashierSessionDao.getInstance().delete(RamStatic.cashierData.getLoginCashier().getUid());
            }
            // The login cashier is cleared and persisted before any table is cleared, so the saved
            // cashier data no longer names the cashier.
            RamStatic.cashierData.setLoginCashier(null);
            CashierData.saveCashierData();
            // Drops the whole saleProductHistory table rather than deleting its rows; IF EXISTS
            // keeps this from failing when the table is already gone.
            DatabaseHelper.getDatabase().execSQL("DROP TABLE IF EXISTS saleProductHistory");
            // Clears each cached-data table through its DAO in turn; the order here doesn't
            // matter, since none of these clears reads another's data.
            FenleVexDao.getInstance().clear();
            OrderDao.getInstance().clear();
            ReceiptDao.getInstance().clear();
            TableHangDao.getInstance().clear();
            LogDao.getInstance().clear();
            ProductHistoryDao.INSTANCE.clear();
        }
    }

    public static boolean isCheckoutMustFillTraceCode() {
        // Off by default.
        return KeyValueStore.getString("checkoutMustFillTraceCode", "0").equals("1");
    }

    public static boolean isFlowInSubtotal() {
        return KeyValueStore.getString("flowInSubtotal", "0").equals("1");
    }

    public static int getOnlinePayScanType() {
        if (!ConfigLoader.skipCameraCheck) {
            Camera.getNumberOfCameras();
        }
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("online_pay_scan_type", "1"));
    }

    public static long getProductTemplateUid() {
        // Parsed as a long; defaults to 0.
        return Long.parseLong(KeyValueStore.getString("productTemplateUid", "0"));
    }

    public static List<SdkProductTagGroup> getSellScopeProductTagGroupList() {
        // Never returns null: an empty store or a JSON null both become a new empty ArrayList.
        String json = KeyValueStore.getString("SellScopeProductTagGroupList", "");
        List list;
        if (!TextUtils.isEmpty(json)) {
            list = gson.fromJson(json, new TypeToken<List<SdkProductTagGroup>>() {
            }.getType());
        } else {
            list = null;
        }
        return list == null ? new ArrayList<>() : list;
    }

    public static boolean isW58Delivery() {
        // Off by default.
        return KeyValueStore.getString("w58_delivery", "0").equals("1");
    }

    public static void setShopName(String name) {
        KeyValueStore.putString("ShopName", name);
    }

    public static void setWkAutoAdjust(boolean isOpen) {
        KeyValueStore.putString("WkAutoAdjust", isOpen ? "1" : "0");
    }

    public static void clearDispatchConfigs() {
        // Writes "" rather than removing the key, which getDispatchConfigs then reads as null.
        KeyValueStore.putString("dispatch_configs", "");
    }

    public static boolean isCheckoutNewVersion() {
        // Defaults to on.
        return KeyValueStore.getString("checkoutNewVersion", "1").equals("1");
    }

    public static boolean isFlowInSupplier() {
        return KeyValueStore.getString("flowInSupplier", "0").equals("1");
    }

    public static boolean isQuickReceiptRemarks() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("quickReceiptRemarks", "0")) == 1;
    }

    public static final String getSerialLedPort() {
        // Falls back to ConfigLoader.defaultSerialLedPort.
        return KeyValueStore.getString("serialLedPort", ConfigLoader.defaultSerialLedPort);
    }

    public static boolean isW58Kitchen() {
        return KeyValueStore.getString("w58_kitchen", "0").equals("1");
    }

    public static void setClearShoppingCarWarnNotification(boolean isOpen) {
        KeyValueStore.putString("ClearShoppingCarWarnNotification", isOpen ? "1" : "0");
    }

    public static void setInputOnlinePayCodeManual(boolean isOpen) {
        KeyValueStore.putString("InputOnlinePayCodeManual", isOpen ? "1" : "0");
    }

    public static void setPackageLabelIndex(int index) {
        KeyValueStore.putString("packageLabelIndex", String.valueOf(index));
    }

    public static void setShopRemark(String remark) {
        KeyValueStore.putString("ShopRemark", remark);
    }

    public static boolean isChineseStyleBaking() {
        return KeyValueStore.getString("ChineseStyleBaking", "0").equals("1");
    }

    public static boolean isFlowInUnit() {
        return KeyValueStore.getString("flowInUnit", "0").equals("1");
    }

    public static final boolean isReceiptFeedback() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("receiptFeedback", "0")) == 1;
    }

    public static final String getSerialScalePort() {
        // Devices passing isZhiqiDevice or isScaleDevice default to /dev/ttyS4, and the rest to
        // ConfigLoader.defaultSerialScalePort.
        String port = DeviceConfig.isZhiqiDevice() || DeviceConfig.isScaleDevice() ? "/dev/ttyS4" : ConfigLoader.defaultSerialScalePort;
        // One flavor forces the /dev/ttyS4 default regardless of device type; a stored port still
        // wins over either default.
        return KeyValueStore.getString("serialScalePort", !"giLongAiWeighing".equals(ConfigLoader.flavor) ? port : "/dev/ttyS4");
    }

    public static boolean isW58Table() {
        return KeyValueStore.getString("w58_table", "0").equals("1");
    }

    public static void setClearTable(boolean isOpen) {
        KeyValueStore.putString("clearTable", isOpen ? "1" : "0");
    }

    public static final void setChildStore(boolean isChildStore) {
        KeyValueStore.putString("isChildStore", isChildStore ? "1" : "0");
    }

    public static void setShopTel(String tel) {
        KeyValueStore.putString("ShopTel", tel);
    }

    public static void setXmsmkWhiteListUpdateTime(String time) {
        KeyValueStore.putString("XmsmkWhiteListUpdateTime", time);
    }

    public static void clearMaternalSupplyMode() {
        // Removes the key so isMaternalSupplyMode falls back to the device default again.
        KeyValueStore.remove("isMaternalSupplyMenuMode");
    }

    public static int getClearShoppingCarCurTimes() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("ClearShoppingCarCurTimes", "0"));
    }

    public static boolean isFlowInWeightProductRepeat() {
        return KeyValueStore.getString("flowInWeightProductRepeat", "0").equals("1");
    }

    public static int getReceiptMainLanguage() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("ReceiptMainLanguage", "0"));
    }

    public static boolean isWebOrderAppointmentSpeech() {
        return KeyValueStore.getString("webOrderAppointmentSpeech", "0").equals("1");
    }

    public static void setClickProductPlaySound(boolean isOpen) {
        // Logs the new value before storing it.
        DebugLog.printValue("chlll, saveClickProductPlaySound==", isOpen);
        KeyValueStore.putString("clickProductPlaySound", isOpen ? "1" : "0");
    }

    public static void setNewVersion() {
        KeyValueStore.putString("isNewVersion", "1");
    }

    public static final void clearScaleDigitType() {
        // Removes the key so getScaleDigitType recomputes its businessType-based default.
        KeyValueStore.remove("scaleDigitType");
    }

    public static boolean isClearTable() {
        return KeyValueStore.getString("clearTable", "0").equals("1");
    }

    public static int getPackageLabelIndex() {
        // Defaults to -1 when no package label index was chosen.
        return Integer.parseInt(KeyValueStore.getString("packageLabelIndex", "-1"));
    }

    public static int getWebOrderAppointmentSpeechTimes() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("webOrderAppointmentSpeechTimes", "1"));
    }

    public static void setCloseMyStoreAd(boolean isOpen) {
        KeyValueStore.putString("closeMyStoreAd", isOpen ? "1" : "0");
    }

    public static void setPrintQrcode(boolean isOpen) {
        KeyValueStore.putString("isPrintQrcode", isOpen ? "1" : "0");
    }

    public static void setPaymentNeedMarkNoPop(boolean isOpen) {
        KeyValueStore.putString("paymentNeedMarkNoPop", isOpen ? "1" : "0");
    }

    public static void setShoppingCartShowUnit(boolean isOpen) {
        KeyValueStore.putString("shoppingCartShowUnit", isOpen ? "1" : "0");
    }

    public static void clearUseGuider() {
        // Removing the key lets the next setSdkUser on a guide device switch guide use on again.
        KeyValueStore.remove("use_guider");
    }

    public static boolean isClickProductPlaySound() {
        // Defaults to on, and the result is logged on each read.
        boolean playSound = KeyValueStore.getString("clickProductPlaySound", "1").equals("1");
        DebugLog.printValue("chlll, saveClickProductPlaySound==", playSound);
        return playSound;
    }

    public static boolean isFlowOutWeightProductRepeat() {
        return KeyValueStore.getString("flowOutWeightProductRepeat", "0").equals("1");
    }

    public static boolean isReceiptWaitKitchenPrintItem() {
        // Defaults to on; getIsReceiptWaitKitchenPrintItem returns this same value.
        return KeyValueStore.getString("ReceiptWaitKitchenPrintItem", "1").equals("1");
    }

    public static final int getShanSongDeliverGoodsType() {
        // Defaults to -1.
        return Integer.parseInt(KeyValueStore.getString("shanSongDeliverGoodsType", "-1"));
    }

    public static boolean isWebOrderPrintComboDetail() {
        return KeyValueStore.getString("webOrderPrintComboDetail", "0").equals("1");
    }

    public static void setCombineAliPayAndWxPay(boolean isOpen) {
        KeyValueStore.putString("combineAliPayAndWxPay", isOpen ? "1" : "0");
    }

    public static void setShowEatingNumber(boolean isOpen) {
        KeyValueStore.putString("IsShowEatingNumber", isOpen ? "1" : "0");
    }

    public static void setPlayPayVoice(boolean isOpen) {
        KeyValueStore.putString("playPayVoice", isOpen ? "1" : "0");
    }

    public static void setShowAiAd(boolean show) {
        // Updates the in-memory AdState flag as well as the store, so code reading AdState sees
        // the change without rereading settings.
        AdState.showAiAd = show;
        KeyValueStore.putString("ShowAiAd", show ? "1" : "0");
    }

    public static String getAccountLoginTime() {
        // Null until saveAccount or saveAccountLoginTime has run.
        return KeyValueStore.getString("account_login_time", null);
    }

    public static boolean isFnNeedWeight() {
        return KeyValueStore.getString("fnNeedWeight", "0").equals("1");
    }

    public static long getPackageLabelTemplateUid() {
        // Parsed as a long; defaults to 0.
        return Long.parseLong(KeyValueStore.getString("PackageLabelTemplateUid", "0"));
    }

    public static boolean isReceiptWakeUpKitchenPrintItem() {
        // Defaults to on.
        return KeyValueStore.getString("ReceiptWakeUpKitchenPrintItem", "1").equals("1");
    }

    public static String getShopName() {
        // Falls back to a built-in name when no shop name was stored.
        return KeyValueStore.getString("ShopName", "\u6837\u672c\u5546\u94fa");
    }

    public static String getTakeOutPrintComboSources() {
        return KeyValueStore.getString("takeOutPrintComboSources", "");
    }

    public static void setCombinePayChange(boolean isOpen) {
        KeyValueStore.putString("combinePayChange", isOpen ? "1" : "0");
    }

    public static void setShowPickTime(boolean isOpen) {
        KeyValueStore.putString("IsShowPickTime", isOpen ? "1" : "0");
    }

    public static void setShowCameraView(boolean isOpen) {
        KeyValueStore.putString("ShowCameraView", isOpen ? "1" : "0");
    }

    public static boolean isAccurateBarcodeSearch() {
        return KeyValueStore.getString("accurate_barcode_search", "0").equals("1");
    }

    public static boolean isCloseInnerPrinter() {
        return KeyValueStore.getString("close_inner_printer", "0").equals("1");
    }

    public static int getFoodQueueCallNumberCount() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("FoodQueueCallNumberCount", "1"));
    }

    public static boolean isReceiveDouyinHourOrder() {
        // When ConfigLoader.disableTakeOutOrders is set, this returns false whatever is stored;
        // otherwise the switch defaults to on. The other takeout-order getters below follow the
        // same rule.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveDouyinHourOrder", "1").equals("1");
    }

    public static String getShopRemark() {
        // Null when no remark was stored.
        return KeyValueStore.getStringOrNull("ShopRemark");
    }

    public static boolean isWeightProductAddCartDefault() {
        return KeyValueStore.getString("WeightProductAddCartDefault", "0").equals("1");
    }

    public static void setComboShowPicture(boolean isOpen) {
        KeyValueStore.putString("comboShowPicture", isOpen ? "1" : "0");
    }

    public static void setShowWaitingNumber(boolean isOpen) {
        KeyValueStore.putString("IsShowWatingNumber", isOpen ? "1" : "0");
    }

    public static void setPriceLabelBline(boolean isOpen) {
        KeyValueStore.putString("PriceLabelBline", isOpen ? "1" : "0");
    }

    public static void setShowCheckHintTimes(int times) {
        KeyValueStore.putString("ShowCheckHintTimes", Integer.toString(times));
    }

    public static boolean isAddCustomerNeedGuider() {
        return KeyValueStore.getString("addCustomerNeedGuider", "0").equals("1");
    }

    public static boolean isCombineAliPayAndWxPay() {
        return KeyValueStore.getString("combineAliPayAndWxPay", "0").equals("1");
    }

    public static boolean isFoodQueuePrintWaitTime() {
        return KeyValueStore.getString("FoodQueuePrintWaitTime", "1").equals("1");
    }

    public static boolean isPaymentNeedMarkNoPop() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("paymentNeedMarkNoPop", "0")) == 1;
    }

    public static boolean isReceiveDouyinOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveDouyinOrder", "1").equals("1");
    }

    public static String getShopTel() {
        // Falls back to a placeholder number text when unset.
        return KeyValueStore.getString("ShopTel", "xxxx-xxxx");
    }

    public static boolean isWkAutoAdjust() {
        return KeyValueStore.getString("WkAutoAdjust", "0").equals("1");
    }

    public static void setSdkConfiguration(SdkConfiguration configuration) {
        // A null configuration writes null; getSdkConfiguration then returns null.
        if (configuration != null) {
            KeyValueStore.putString("sdkConfiguration", gson.toJson(configuration));
        } else {
            KeyValueStore.putString("sdkConfiguration", null);
        }
    }

    public static void setTvMode(boolean isOpen) {
        KeyValueStore.putString("isTvMode", isOpen ? "1" : "0");
    }

    public static void setShowCustomerSet(boolean isOpen) {
        KeyValueStore.putString("showCustomerSet", isOpen ? "1" : "0");
    }

    public static boolean isAdyenPrintCustomerCopy() {
        return KeyValueStore.getString("AdyenPrintCustomerCopy", "0").equals("1");
    }

    public static boolean isCombinePayChange() {
        return KeyValueStore.getString("combinePayChange", "0").equals("1");
    }

    public static boolean isForcePrintAsImage() {
        return KeyValueStore.getString("ForcePrintAsImage", "0").equals("1");
    }

    public static boolean isPinPrintCustomerPoint() {
        return KeyValueStore.getString("PinPrintCustomerPoint", "1").equals("1");
    }

    public static boolean isReceiveEleBeOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveEleBeOrder", "1").equals("1");
    }

    public static int getShoppingCardStyle() {
        // Defaults to 0; setShoppingCardStyle writes it.
        return Integer.parseInt(KeyValueStore.getString("shoppingCardStyle", "0"));
    }

    public static final void setCouponLottery(boolean isOpen) {
        KeyValueStore.putString("couponLottery", isOpen ? "1" : "0");
    }

    public static void setShowLastTicketInfo(boolean isOpen) {
        KeyValueStore.putString("show_last_ticket_info", isOpen ? "1" : "0");
    }

    public static String getAdyenTerminalSn() {
        return KeyValueStore.getString("adyenTerminalSn", "");
    }

    public static boolean isComboShowPicture() {
        // Defaults to on.
        return KeyValueStore.getString("comboShowPicture", "1").equals("1");
    }

    public static boolean isFreshAutoJump() {
        return KeyValueStore.getString("FreshAutoJump", "1").equals("1");
    }

    public static String getPinInstructions() {
        return KeyValueStore.getStringOrNull("PinInstructions");
    }

    public static boolean isReceiveEleOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveEleOrder", "1").equals("1");
    }

    public static boolean isShoppingCartShowUnit() {
        // Compared as "1".equals(...), so a null from the store reads as off instead of throwing.
        return "1".equals(KeyValueStore.getString("shoppingCartShowUnit", "0"));
    }

    public static boolean isAllowSwitchWholeSaleMode() {
        return KeyValueStore.getString("allowSwitchWholeSaleMode", "0").equals("1");
    }

    public static final void setCouponLotteryProbability(int probability) {
        KeyValueStore.putString("couponLotteryProbability", Integer.toString(probability));
    }

    public static void setKdsSelectProcessTypeNeed(boolean need) {
        KeyValueStore.putString("KdsSelectProcessTypeNeed", need ? "1" : "0");
    }

    public static void setPriceLabelConversionUnit(int unit) {
        KeyValueStore.putString("PriceLabelConversionUnit", String.valueOf(unit));
    }

    public static boolean isAiManagementCloud() {
        return KeyValueStore.getString("AiManagementCloud", "0").equals("1");
    }

    public static String getFreshShowCount() {
        // Returned as text, defaulting to "5".
        return KeyValueStore.getString("FreshShowCount", "5");
    }

    public static boolean isPinPrintBarcode() {
        return KeyValueStore.getString("PinPrintBarcode", "0").equals("1");
    }

    public static boolean isReceiveJingdongOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveJingdongOrder", "1").equals("1");
    }

    public static boolean isShowCameraView() {
        return KeyValueStore.getString("ShowCameraView", "1").equals("1");
    }

    public static boolean isMainShowScaleModule() {
        // Defaults to on only when ConfigLoader.businessType is 7, like getScaleDigitType.
        return KeyValueStore.getString("mainShowScaleModule", ConfigLoader.businessType == 7 ? "1" : "0").equals("1");
    }

    public static void setCustomerBalanceNotEnoughWarning(boolean isOpen) {
        KeyValueStore.putString("customerBalanceNotEnoughWarning", isOpen ? "1" : "0");
    }

    public static void setKitchenPrintDelayProduction(boolean isOpen) {
        KeyValueStore.putString("KitchenPrintDelayProduction", isOpen ? "1" : "0");
    }

    public static void setPriceLabelPrinterIp(String ip) {
        KeyValueStore.putString("price_label_printer_ip_info", ip);
    }

    public static void setShowReturnVisit(boolean isOpen) {
        KeyValueStore.putString("showReturnVisit", isOpen ? "1" : "0");
    }

    public static final boolean isCouponLottery() {
        return KeyValueStore.getString("couponLottery", "0").equals("1");
    }

    public static float getFreshThresholdValue() {
        // Parsed as a float, defaulting to 0.7; non-numeric text throws NumberFormatException.
        return Float.parseFloat(KeyValueStore.getString("FreshThresholdValue", "0.7"));
    }

    public static String getLabelPrintTail() {
        return KeyValueStore.getString("labelPrintTail", "");
    }

    public static boolean isPinPrintCashier() {
        return KeyValueStore.getString("PinPrintCashier", "1").equals("1");
    }

    public static boolean isReceiveKoubeiOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveKoubeiOrder", "1").equals("1");
    }

    public static boolean isShowLastTicketInfo() {
        return KeyValueStore.getString("show_last_ticket_info", "0").equals("1");
    }

    public static boolean isMulSortingModel() {
        return KeyValueStore.getString("MulSortingModel", "0").equals("1");
    }

    public static void setCustomerBirthdayNotification(boolean isOpen) {
        KeyValueStore.putString("customerBirthdayNotification", isOpen ? "1" : "0");
    }

    public static void setPriceLabelReversePrint(boolean isOpen) {
        KeyValueStore.putString("price_label_reverse_print", isOpen ? "1" : "0");
    }

    public static void setSmsRechargeWarningDialog(boolean isOpen) {
        KeyValueStore.putString("SMSRechargeWarningDialog", isOpen ? "1" : "0");
    }

    public static String getAlipayTouchSn() {
        return KeyValueStore.getString("AlipayTouchSn", "");
    }

    public static final int getCouponLotteryProbability() {
        // Defaults to 100.
        return Integer.parseInt(KeyValueStore.getString("couponLotteryProbability", "100"));
    }

    public static int getFunInfo() {
        return Integer.parseInt(KeyValueStore.getString("fun_info", "0"));
    }

    public static boolean isPinPrintCustomerAddress() {
        return KeyValueStore.getString("PinPrintCustomerAddress", "1").equals("1");
    }

    public static boolean isReceiveMeituanOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveMeituanOrder", "1").equals("1");
    }

    public static boolean isShowReturnVisit() {
        return KeyValueStore.getString("showReturnVisit", "0").equals("1");
    }

    public static boolean isProductAutoPeeling() {
        return KeyValueStore.getString("isProductAutoPeeling", "0").equals("1");
    }

    public static void setShowScaleUnit(int unit) {
        KeyValueStore.putString("showScaleUnit", String.valueOf(unit));
    }

    public static boolean isApkDownloadSuccess() {
        // Defaults to on, so a download counts as successful until setApkDownloadSuccess(false)
        // runs.
        return KeyValueStore.getString("ApkDownloadSuccess", "1").equals("1");
    }

    public static final int getCurrencySymbolPosition() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("currency_symbol_position", "0"));
    }

    public static boolean isGuiderNotice() {
        return KeyValueStore.getString("guider_notice", "0").equals("1");
    }

    public static boolean isPinPrintCustomerArrearage() {
        return KeyValueStore.getString("PinPrintCustomerArrearage", "1").equals("1");
    }

    public static boolean isReceiverTakeOut() {
        // Forced off when takeout orders are disabled; otherwise integer-parsed with a default of
        // 1. isReceiveWebOrder returns this same result.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return Integer.parseInt(KeyValueStore.getString("receiverTakeOut", "1")) == 1;
    }

    public static int getShowScaleUnit() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("showScaleUnit", "0"));
    }

    public static boolean isTvMode() {
        return KeyValueStore.getString("isTvMode", "0").equals("1");
    }

    public static void setCustomerUseM1Card(boolean isOpen) {
        KeyValueStore.putString("customerUseM1Card", isOpen ? "1" : "0");
    }

    public static void setPrintCheckout(boolean isOpen) {
        KeyValueStore.putString("printCheckout", isOpen ? "1" : "0");
    }

    public static void setShowSideCustomerConf(boolean isOpen) {
        KeyValueStore.putString("showSideCustomerConf", isOpen ? "1" : "0");
    }

    public static boolean isAppendProductMergePrint() {
        return KeyValueStore.getString("AppendProductMergePrint", "0").equals("1");
    }

    public static boolean isCustomQuickMode() {
        return KeyValueStore.getString("CustomQuickMode", "0").equals("1");
    }

    public static boolean isHangAddMerge() {
        return KeyValueStore.getString("hang_add_merge", "0").equals("1");
    }

    public static long getLabelPrintingTemplateUid() {
        // Parsed as a long; defaults to 0. setDefaultLabelTemplateUid writes the same key.
        return Long.parseLong(KeyValueStore.getString("labelPrintingTemplateUid", "0"));
    }

    public static boolean isPinPrintCustomerName() {
        return KeyValueStore.getString("PinPrintCustomerName", "1").equals("1");
    }

    public static boolean isReceiveUberOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveUberOrder", "1").equals("1");
    }

    public static boolean isShowSideCustomerConf() {
        // Compact devices (DeviceConfig.isCompactDevice) default to off; all others to on.
        return KeyValueStore.getString("showSideCustomerConf", DeviceConfig.isCompactDevice() ? "0" : "1").equals("1");
    }

    public static void setDarkMode(boolean isOpen) {
        KeyValueStore.putString("DarkMode", isOpen ? "1" : "0");
    }

    public static void setPrintDayNo(String dayNo) {
        KeyValueStore.putString("PrintDayNo", dayNo);
    }

    public static boolean isAppointmentOrderManualCb() {
        // Off by default; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("appointment_order_manual_cb", "0")) == 1;
    }

    public static boolean isCustomerBalanceNotEnoughWarning() {
        // Defaults to on.
        return KeyValueStore.getString("customerBalanceNotEnoughWarning", "1").equals("1");
    }

    public static boolean isBeautyReceipts() {
        return KeyValueStore.getString("beautyReceipts", "0").equals("1");
    }

    public static boolean isPinPrintCustomerPhone() {
        return KeyValueStore.getString("PinPrintCustomerPhone", "1").equals("1");
    }

    public static boolean isReceiveZiyingOrder() {
        // Forced off when takeout orders are disabled; otherwise defaults to on.
        if (ConfigLoader.disableTakeOutOrders) {
            return false;
        }
        return KeyValueStore.getString("receiveZiyingOrder", "1").equals("1");
    }

    public static int getSimilarNum() {
        // Defaults to 4 on compact devices and 6 on others.
        return Integer.parseInt(KeyValueStore.getString("SimilarNum", DeviceConfig.isCompactDevice() ? "4" : "6"));
    }

    public static void setDatabaseCorrupted(boolean corrupted) {
        KeyValueStore.putString("DatabaseCorrupted", corrupted ? "1" : "0");
    }

    public static void setPrintLabelTurnEscPictures(boolean isOpen) {
        KeyValueStore.putString("printLabelTurnEscPictures", isOpen ? "1" : "0");
    }

    public static void setStandardPrice(boolean isOpen) {
        KeyValueStore.putString("standardPrice", isOpen ? "1" : "0");
    }

    public static boolean isAppointmentRemarkRequire() {
        return KeyValueStore.getString("appointmentRemarkRequire", "0").equals("1");
    }

    public static boolean isCustomerUseM1Card() {
        // Defaults to on only when SystemUtil.getDeviceModel matches one specific model name in
        // any letter case.
        return Integer.parseInt(KeyValueStore.getString("customerUseM1Card", SystemUtil.getDeviceModel().equalsIgnoreCase("N910") ? "1" : "0")) == 1;
    }

    public static boolean isHangKitchenPrint() {
        return KeyValueStore.getString("HangKitchenPrint", "1").equals("1");
    }

    public static boolean isPinPrintRemain() {
        return KeyValueStore.getString("PinPrintRemain", "1").equals("1");
    }

    public static String getRecognitionModeValue() {
        // The default resource is chosen by flavor: two flavors each get their own mode string,
        // all others the "close" mode string, and the chosen string is looked up on every call.
        int modeRes = R.string.recognition_mode_close;
        if ("productionScales".equals(ConfigLoader.flavor)) {
            modeRes = R.string.recognition_mode_calculate_rods_2;
        } else if ("aiDiningCar".equals(ConfigLoader.flavor)) {
            modeRes = R.string.recognition_mode_check_v4;
        }
        return KeyValueStore.getString("recognitionModeValue", ManagerApp.getContext().getString(modeRes));
    }

    public static long getSmartLabelTemplateUid() {
        // Parsed as a long; defaults to 0.
        return Long.parseLong(KeyValueStore.getString("SmartLabelTemplateUid", "0"));
    }

    public static void resetW58() {
        // Writes "1" for OEM builds other than one specific flavor and "0" otherwise, overriding
        // whatever setW58 stored.
        KeyValueStore.putString("w58", ConfigLoader.isOemBuild && !ConfigLoader.flavor.equals("Valririo") ? "1" : "0");
    }

    public static void setDemoAccount(String account) {
        KeyValueStore.putString("demoAccount", account);
    }

    public static void setPrintLogo(boolean isOpen) {
        KeyValueStore.putString("printLogo", isOpen ? "1" : "0");
    }

    public static void setStoreWebSizeFullDomain(String domain) {
        KeyValueStore.putString("storeWebSizeFullDomain", domain);
    }

    public static boolean isAppointmentUploadPicture() {
        // Defaults to on.
        return KeyValueStore.getString("appointmentUploadPicture", "1").equals("1");
    }

    public static boolean isDarkMode() {
        return KeyValueStore.getString("DarkMode", "0").equals("1");
    }

    public static boolean isHangTablePrint() {
        return KeyValueStore.getString("HangTablePrint", "1").equals("1");
    }

    public static boolean isPinPrintStoreAddress() {
        return KeyValueStore.getString("PinPrintStoreAddress", "1").equals("1");
    }

    public static int getRecognitionSpeedValue() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("RecognitionSpeedValue", "1"));
    }

    public static boolean isStandardPrice() {
        return KeyValueStore.getString("standardPrice", "0").equals("1");
    }

    public static void saveAccountLoginTime() {
        Date date = new Date();
        // Formats the current time with the pattern year/month/day hour:minute in the default
        // locale; getAccountLoginTime returns this text.
        KeyValueStore.putString("account_login_time", new SimpleDateFormat("yyyy/MM/dd HH:mm").format(date));
    }

    public static void setDiscardProductByTraceCode(boolean isOpen) {
        KeyValueStore.putString("DiscardProductByTraceCode", isOpen ? "1" : "0");
    }

    public static void setPrintSeparateProduct(boolean isOpen) {
        KeyValueStore.putString("printSeparateProduct", isOpen ? "1" : "0");
    }

    public static boolean isAutoDetect() {
        return KeyValueStore.getString("AutoDetect", "1").equals("1");
    }

    public static boolean isHangWait() {
        return KeyValueStore.getString("hangWait", "0").equals("1");
    }

    public static boolean isPinPrintUnit() {
        return KeyValueStore.getString("PinPrintUnit", "0").equals("1");
    }

    public static String[] getRemarkQuickInputTags() {
        // Parses with the shared Gson; an unset key reads as "[]" and yields an empty array.
        String json = KeyValueStore.getString("remarkQuickInputTags", "[]");
        return gson.fromJson(json, String[].class);
    }

    public static String getStoreWebSizeFullDomain() {
        // Null when unset.
        return KeyValueStore.getString("storeWebSizeFullDomain", null);
    }

    public static void setAccurateBarcodeSearch(boolean isOpen) {
        KeyValueStore.putString("accurate_barcode_search", isOpen ? "1" : "0");
    }

    public static void setDispatchConfigs(List<AreaDomainConfig> configs) {
        // Serializes with a fresh plain Gson and an explicit list type, matching how
        // getDispatchConfigs reads it.
        KeyValueStore.putString("dispatch_configs", new Gson().toJson(configs, new TypeToken<List<AreaDomainConfig>>() {
        }.getType()));
    }

    public static int getDefaultHangMarkNo() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("defaultHangMarkNo", "0"));
    }

    public static final boolean isHelpYourselfInitiative() {
        // Defaults to on; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("helpYourselfInitiative", "1")) == 1;
    }

    public static boolean isReturnExchangeInstructions() {
        return KeyValueStore.getString("ReturnExchangeInstructions", "0").equals("1");
    }

    /**
     * 只返回最近7天内的补打日期
     */
    public static String getReplenishTicketDate() {
        // Null, empty and stale dates all return null.
        String date = KeyValueStore.getStringOrNull("replenishTicketDateValue");
        // The date is kept only when ConfigLoader.ticketQueryMode is 0 and it compares as a string
        // at or after the date seven days before today from DateUtil; any other case returns null.
        if (!TextUtils.isEmpty(date) && ConfigLoader.ticketQueryMode == 0
                && date.compareTo(DateUtil.shiftDate(DateUtil.getToday(), -7)) >= 0) {
            return date;
        }
        return null;
    }

    public static void setAddCustomerNeedGuider(boolean isOpen) {
        KeyValueStore.putString("addCustomerNeedGuider", isOpen ? "1" : "0");
    }

    public static void setProduceOrderByMode(int mode) {
        KeyValueStore.putString("ProduceOrderByMode", String.valueOf(mode));
    }

    public static void setSyncDatetime(String datetime) {
        KeyValueStore.putString("sync_datetime", datetime);
    }

    public static boolean isAutoGetOnlyFenleVex() {
        return KeyValueStore.getString("autoGetOnlyFenleVex", "0").equals("1");
    }

    public static String getHostClientSyncTimeStamp() {
        // Null when no timestamp was stored.
        return KeyValueStore.getString("HostClientSyncTimeStamp", null);
    }

    public static boolean isPlayPayVoice() {
        return KeyValueStore.getString("playPayVoice", "0").equals("1");
    }

    public static String getRetailModelVersion() {
        // Empty string when unset.
        return KeyValueStore.getString("RetailModelVersion", "");
    }

    public static void setAiManagementCloud(boolean isOpen) {
        KeyValueStore.putString("AiManagementCloud", isOpen ? "1" : "0");
    }

    public static void setProductAutoPeeling(boolean isOpen) {
        KeyValueStore.putString("isProductAutoPeeling", isOpen ? "1" : "0");
    }

    public static void setSyncFlowEdit(boolean isOpen) {
        KeyValueStore.putString("syncFlowEdit", isOpen ? "1" : "0");
    }

    public static String getAutoLoginJobNumber() {
        // Null when unset.
        return KeyValueStore.getStringOrNull("autoLoginJobNumber");
    }

    public static boolean isDefaultMarkNo() {
        // Defaults to on.
        return KeyValueStore.getString("default_markno", "1").equals("1");
    }

    public static String getLastAutoBackUpTime() {
        return KeyValueStore.getString("lastAutoBackUpTime", "");
    }

    public static boolean isValririoFaceUseGpu() {
        // The default follows FaceEngine's GPU support check, which runs on every call.
        return KeyValueStore.getString("ValririoFaceUseGpu", FaceEngine.INSTANCE.isGpuSupported() ? "1" : "0").equals("1");
    }

    public static boolean isRetailPayOnMain() {
        return KeyValueStore.getString("retailPayOnMain", "0").equals("1");
    }

    public static boolean isSyncFlowEdit() {
        return KeyValueStore.getString("syncFlowEdit", "0").equals("1");
    }

    public static void setDomain(String domain) {
        KeyValueStore.putString("domain", domain);
    }

    public static void setLabelPrintTail(String tail) {
        KeyValueStore.putString("labelPrintTail", tail);
    }

    public static boolean isBakeAppointmentGuiderMandatory() {
        // Defaults to on.
        return KeyValueStore.getString("BakeAppointmentGuiderMandatory", "1").equals("1");
    }

    public static final boolean isHostPrintClientHangTableReceipt() {
        // Defaults to on; integer-parsed.
        return Integer.parseInt(KeyValueStore.getString("hostPrintClientHangTableReceipt", "1")) == 1;
    }

    public static String getPushDatetime() {
        // Falls back to a fixed far-future timestamp text when nothing was pushed.
        return KeyValueStore.getString("push_datetime", "3099-01-01 00:00:00");
    }

    public static final boolean isRetailUseKitchen() {
        return KeyValueStore.getString("retailUseKitchen", "0").equals("1");
    }

    public static void setAlipayTouchSn(String sn) {
        KeyValueStore.putString("AlipayTouchSn", sn);
    }

    public static void setEatInPrintLabel(boolean isOpen) {
        KeyValueStore.putString("eatInPrintLabel", isOpen ? "1" : "0");
    }

    public static int getBakeAppointmentPrintCnt() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("BakeAppointmentPrintCnt", "1"));
    }

    private static String getDefaultTicketTemplate() {
        // Takes the default width from the device profile and logs it on every call.
        String defaultWidth = ManagerApp.deviceProfile.getDefaultTicketWidth();
        DebugLog.printChunked("defaultW = " + defaultWidth);
        // One flavor on device models whose name contains "C7" always gets "58mm"; every other
        // setup uses the profile width.
        return ConfigLoader.flavor.equals("landi") && SystemUtil.getDeviceModel().contains("C7") ? "58mm" : defaultWidth;
    }

    public static boolean isPriceLabelBline() {
        // The default comes from the default_label_bline bool resource.
        return KeyValueStore.getString("PriceLabelBline",
                ManagerApp.getContext().getResources().getBoolean(R.bool.default_label_bline) ? "1" : "0").equals("1");
    }

    public static boolean isReverseKitchenPrint() {
        // Off by default; also the fallback source for isKitchenPrintAgain.
        return KeyValueStore.getString("reverse_kitchen_print", "0").equals("1");
    }

    public static void setAllowSwitchWholeSaleMode(boolean isOpen) {
        KeyValueStore.putString("allowSwitchWholeSaleMode", isOpen ? "1" : "0");
    }

    public static void setEnableFlowInGift(boolean isOpen) {
        KeyValueStore.putString("enableFlowInGift", isOpen ? "1" : "0");
    }

    public static void setQuickReceiptRemarks(boolean isOpen) {
        KeyValueStore.putString("quickReceiptRemarks", isOpen ? "1" : "0");
    }

    public static final int getDeliverGoodsType() {
        // Defaults to -1.
        return Integer.parseInt(KeyValueStore.getString("deliverGoodsType", "-1"));
    }

    public static String getClerkLast() {
        // Empty string when unset.
        return KeyValueStore.getString("clerk_last", "");
    }

    public static int getPriceLabelBlineHeight() {
        // Defaults to 2.
        return Integer.parseInt(KeyValueStore.getString("PriceLabelBlineHeight", "2"));
    }

    public static boolean isSaleListCombine() {
        // Defaults to on.
        return KeyValueStore.getString("sale_list_combine", "1").equals("1");
    }

    public static int getTablePrinterNumInfo() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("table_printer_num_info", "0"));
    }

    public static void setApkDownloadSuccess(boolean success) {
        KeyValueStore.putString("ApkDownloadSuccess", success ? "1" : "0");
    }

    public static void setEnableFlowSync(boolean isOpen) {
        KeyValueStore.putString("enableFlowSync", isOpen ? "1" : "0");
    }

    public static final void setReceiptFeedback(boolean isOpen) {
        KeyValueStore.putString("receiptFeedback", isOpen ? "1" : "0");
    }

    public static BigDecimal getClerkRevolving() {
        // Parsed as a BigDecimal, defaulting to -1; non-numeric text throws NumberFormatException.
        return new BigDecimal(KeyValueStore.getString("clerk_revolving", "-1"));
    }

    public static final int getHysTableNoType() {
        // The default is 1 when isHysNoInput is on and 0 otherwise, so changing that switch moves
        // this default too.
        return Integer.parseInt(KeyValueStore.getString("HysTableNoType", isHysNoInput() ? "1" : "0"));
    }

    public static void saveLastQueueDate() {
        // Stores the first ten characters of SystemUtil.getDateTimeStr; getLastQueueDate uses the
        // same slice for its default.
        KeyValueStore.putString("lastQueueDate", SystemUtil.getDateTimeStr().substring(0, 10));
    }

    public static void setFoodQueueCallNumberCount(int count) {
        KeyValueStore.putString("FoodQueueCallNumberCount", "" + count);
    }

    public static final void setRoundingTypePosition(int position) {
        KeyValueStore.putString("rounding_type_position", "" + position);
    }

    public static void setLockTimePosition(int position) {
        KeyValueStore.putString("lockTimePosition", "" + position);
    }

    public static void setFunInfo(int info) {
        KeyValueStore.putString("fun_info", "" + info);
    }

    public static void setMainProductSelectType(int type) {
        KeyValueStore.putString("mainProductSelectType", "" + type);
    }

    public static void setScanType(int type) {
        KeyValueStore.putString("scan_type", "" + type);
    }

    public static void setMultiProductOneLabelTemplateUid(long uid) {
        KeyValueStore.putString("MultiProductOneLabelTemplateUid", "" + uid);
    }

    public static void setNewWsPort(int port) {
        KeyValueStore.putString("newWsPort", "" + port);
    }

    public static void setClearShoppingCarCurTimes(int times) {
        KeyValueStore.putString("ClearShoppingCarCurTimes", "" + times);
    }

    public static void setShelfLifeWarnDay(int day) {
        KeyValueStore.putString("shelfLifeWarnDay", "" + day);
    }

    public static void setClearShoppingCarMaxTimes(int times) {
        KeyValueStore.putString("ClearShoppingCarMaxTimes", "" + times);
    }

    public static void setIndustryCode(int code) {
        KeyValueStore.putString("industryCode", "" + code);
    }

    public static void setPackageLabelTemplateUid(long uid) {
        KeyValueStore.putString("PackageLabelTemplateUid", "" + uid);
    }

    public static void setPayVoiceType(int type) {
        KeyValueStore.putString("payVoiceType", "" + type);
    }

    public static void setShoppingCardStyle(int style) {
        KeyValueStore.putString("shoppingCardStyle", "" + style);
    }

    public static int getPayVoiceType() {
        // The default mirrors isPlayPayVoice: 1 when pay voice is on, 0 when off.
        return Integer.parseInt(KeyValueStore.getString("payVoiceType", isPlayPayVoice() ? "1" : "0"));
    }

    public static void setPriceLabelBlineHeight(int height) {
        KeyValueStore.putString("PriceLabelBlineHeight", "" + height);
    }

    public static void setKdsBake(KdsBakeResult result) {
        // Serialized with the GsonUtil instance; no reader for this key appears in this class.
        KeyValueStore.putString("kdsBake", GsonUtil.getGson().toJson(result));
    }

    public static void setPriceLabelBlineMargin(int margin) {
        KeyValueStore.putString("PriceLabelBlineMargin", "" + margin);
    }

    public static void setShowNewFunctionTip(String function, boolean show) {
        // The key is built per feature, e.g. function "scan" writes "ShowNewFunctionTipscan".
        KeyValueStore.putString("ShowNewFunctionTip" + function, show ? "1" : "0");
    }

    public static SdkConfiguration getSdkConfiguration() {
        // Reads "" when unset, and Gson returns null for empty input, so callers get null until
        // setSdkConfiguration stores an object.
        return gson.fromJson(KeyValueStore.getString("sdkConfiguration", ""), SdkConfiguration.class);
    }

    public static void setCustomerBirthdayRange(int range) {
        KeyValueStore.putString("customerBirthdayRange", "" + range);
    }

    public static void setPriceLabelTemplateUid(long uid) {
        KeyValueStore.putString("priceLabelTemplateUid", "" + uid);
    }

    public static void setSmartLabelTemplateUid(long uid) {
        KeyValueStore.putString("SmartLabelTemplateUid", "" + uid);
    }

    private static String getSelfOrderReceiveDefault() {
        // "1" only for builds that are neither OEM nor lite; those two build types default
        // self-order receiving to off.
        if (!ConfigLoader.isOemBuild && !ConfigLoader.isLiteBuild()) {
            return "1";
        }
        return "0";
    }

    public static void setProductTemplateUid(long uid) {
        KeyValueStore.putString("productTemplateUid", "" + uid);
    }

    public static String getLastQueueDate() {
        // With no stored date, the default is the current date-time text cut to ten characters,
        // the same slice saveLastQueueDate stores.
        return KeyValueStore.getString("lastQueueDate", SystemUtil.getDateTimeStr().substring(0, 10));
    }

    public static void setLabelPrintingTemplateUid(long uid) {
        KeyValueStore.putString("labelPrintingTemplateUid", "" + uid);
    }

    public static boolean getIsReceiptWaitKitchenPrintItem() {
        // Same value as isReceiptWaitKitchenPrintItem.
        return isReceiptWaitKitchenPrintItem();
    }

    public static boolean getIsReceiptWakeUpKitchenPrintItem() {
        // Same value as isReceiptWakeUpKitchenPrintItem.
        return isReceiptWakeUpKitchenPrintItem();
    }

    public static String getTicketTempInfo() {
        // Same value and default as getTicketTemplateInfo.
        return getTicketTemplateInfo();
    }

    public static List<SdkProductTagGroup> getSellScopeProductTagGroups() {
        // Same list as getSellScopeProductTagGroupList, never null.
        return getSellScopeProductTagGroupList();
    }

    /**
     * The store's web domain, as the queue screen stores it with setDomain.
     */
    public static String getWebDomain() {
        return getDomain();
    }

    public static SyncUserBrandNoRule getBrandNoRule() {
        // The general brand-number rule, the same one getHysStartNum and the mark-number getters
        // consult outside POS-rule mode; may be null.
        return BrandNoRuleHelper.getInstance().getRule();
    }

    public static boolean isReceiveWebOrder() {
        // Follows isReceiverTakeOut, so it is also forced off when takeout orders are disabled.
        return isReceiverTakeOut();
    }

    public static boolean isServeDishSyncEnabled() {
        // Defaults to on.
        return KeyValueStore.getString("serveDishSync", "1").equals("1");
    }

    public static boolean isCatePrintEnabled() {
        // Off by default.
        return KeyValueStore.getString("catePrint", "0").equals("1");
    }

    public static void setAiMenuData(String data) {
        // Writes "TodayMenuValue", the same key that getTodayMenuValue reads.
        setTodayMenuValue(data);
    }

    public static void setDefaultLabelTemplateUid(long uid) {
        // Writes "labelPrintingTemplateUid", read by getLabelPrintingTemplateUid.
        setLabelPrintingTemplateUid(uid);
    }

    public static void setNeedRelogin(boolean needRelogin) {
        KeyValueStore.putString("needRelogin", needRelogin ? "1" : "0");
    }

    public static void setShowEstimatedWaitingTime(boolean show) {
        KeyValueStore.putString("showEstimatedWaitingTime", show ? "1" : "0");
    }

    public static boolean getAutoCut() {
        // Defaults to on.
        return KeyValueStore.getString("kitchenAutoCut", "1").equals("1");
    }

    public static boolean getBeepOnPrint() {
        // Same value as isKitchenBeep.
        return isKitchenBeep();
    }

    public static boolean getCombineKitchenItems() {
        // Off by default.
        return KeyValueStore.getString("combineKitchenItems", "0").equals("1");
    }

    public static boolean getPrintTableNumber() {
        // Defaults to on; the next two getters also default to on.
        return KeyValueStore.getString("printTableNumber", "1").equals("1");
    }

    public static boolean getPrintOrderRemark() {
        return KeyValueStore.getString("printOrderRemark", "1").equals("1");
    }

    public static boolean getPrintGuestCount() {
        return KeyValueStore.getString("printGuestCount", "1").equals("1");
    }

    public static int getFenleVexMode() {
        // Defaults to 0.
        return Integer.parseInt(KeyValueStore.getString("fenleVexMode", "0"));
    }

    public static int getFenleVexCopies() {
        // Defaults to 1.
        return Integer.parseInt(KeyValueStore.getString("fenleVexCopies", "1"));
    }

    public static int getKitchenFontSize() {
        // Defaults to 0, as do the kitchen layout and mode getters below.
        return Integer.parseInt(KeyValueStore.getString("kitchenFontSize", "0"));
    }

    public static int getKitchenLineSpacing() {
        return Integer.parseInt(KeyValueStore.getString("kitchenLineSpacing", "0"));
    }

    public static int getKitchenPrintMode() {
        return Integer.parseInt(KeyValueStore.getString("kitchenPrintMode", "0"));
    }

    public static int getKitchenCutMode() {
        return Integer.parseInt(KeyValueStore.getString("kitchenCutMode", "0"));
    }

    public static int getKitchenTicketMode() {
        return Integer.parseInt(KeyValueStore.getString("kitchenTicketMode", "0"));
    }

    /**
     * Copies per print kind, as the settings load them: 0 receipt, 1 kitchen, 2 label, 3 table.
     */
    public static int getPrintCopies(int kind) {
        // Reads the counts from ConfigLoader at call time rather than from the store. For example,
        // kind 2 returns ConfigLoader.labelPrintCopies, while kind 4 or -1 falls outside the array
        // and returns 1.
        int[] copies = {ConfigLoader.ticketPrintCopies, ConfigLoader.kitchenPrintCopies, ConfigLoader.labelPrintCopies, ConfigLoader.tablePrintCopies};
        return kind >= 0 && kind < copies.length ? copies[kind] : 1;
    }

    public static int getPrintSpeedIndex() {
        // Same value as getPrinterSpeedPosition.
        return getPrinterSpeedPosition();
    }

    public static int getEscBaudrateIndex() {
        // Same stored value as getBaudrate, including its flavor-based default.
        return getBaudrate();
    }

    public static int getTscBaudrateIndex() {
        // Same value as getLabelBaudrate, which defaults to 2.
        return getLabelBaudrate();
    }

    public static int getLabelPrintMode() {
        // Same value as getLabelPrintType.
        return getLabelPrintType();
    }

    public static int getLabelSpeed() {
        // Defaults to 4.
        return Integer.parseInt(KeyValueStore.getString("labelSpeed", "4"));
    }
}
