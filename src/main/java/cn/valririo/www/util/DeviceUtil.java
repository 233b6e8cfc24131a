package cn.valririo.www.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.EditText;

import java.util.Locale;

import app.config.ConfigLoader;
import app.operatelog.AppSettings;
import cn.valririo.www.app.ManagerApp;

/**
 * What kind of device and build this is, read from the device (maker, screen) and from the
 * build and mode settings in ConfigLoader; plus a few view helpers the login screens share with
 * ClickGuard.
 */
public class DeviceUtil {

    private static Context context() {
        return ManagerApp.getInstance();
    }

    private static boolean flavorIs(String... names) {
        String flavor = ConfigLoader.flavor == null ? "" : ConfigLoader.flavor;
        for (String name : names) {
            if (flavor.equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    private static boolean flavorContains(String part) {
        return ConfigLoader.flavor != null && ConfigLoader.flavor.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    // ---- the device ----

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static long getTimestamp() {
        return System.currentTimeMillis();
    }

    public static boolean isSunmiDevice() {
        return "SUNMI".equalsIgnoreCase(Build.MANUFACTURER) || "SUNMI".equalsIgnoreCase(Build.BRAND);
    }

    public static boolean isPhoneDevice() {
        return ConfigLoader.isPhone || ConfigLoader.phoneMode;
    }

    public static boolean isHandheldDevice() {
        return isPhoneDevice();
    }

    /** A counter device (POS terminal or tablet), not a phone. */
    public static boolean isPosDevice() {
        return !isPhoneDevice();
    }

    private static int smallestWidthDp() {
        return context().getResources().getConfiguration().smallestScreenWidthDp;
    }

    public static boolean isTabletDevice() {
        return smallestWidthDp() >= 600;
    }

    public static boolean isLargeScreen() {
        int size = context().getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** A landscape screen more than 16:10 wide. */
    public static boolean isWideDevice() {
        DisplayMetrics dm = context().getResources().getDisplayMetrics();
        return dm.heightPixels > 0 && dm.widthPixels * 10 > dm.heightPixels * 16;
    }

    public static boolean isCompactMode() {
        return smallestWidthDp() < 360;
    }

    /** A device with a built-in receipt printer (a Sunmi counter device). */
    public static boolean isPrintDevice() {
        return isSunmiDevice() && isPosDevice();
    }

    /** The TV display (customer-facing screen) mode. */
    public static boolean isDisplayDevice() {
        return AppSettings.isTvMode();
    }

    public static boolean isSelfService() {
        return ConfigLoader.kioskMode;
    }

    public static boolean isSelfServiceDevice() {
        return ConfigLoader.kioskMode || flavorContains("selfRetail") || flavorContains("selfSale");
    }

    public static boolean isScaleDevice() {
        return flavorIs("productionScales");
    }

    public static boolean isWeighingDevice() {
        return flavorContains("weighing");
    }

    public static boolean isShoppingGuideDevice() {
        return flavorContains("guide");
    }

    public static boolean isHostClientMode() {
        return ConfigLoader.hostClientEnabled;
    }

    /** The device that owns stock and pending orders: not a client of a LAN host. */
    public static boolean isPrimaryDevice() {
        return !ConfigLoader.hostClientEnabled;
    }

    /** Device state is reported while this device is a client of a LAN host. */
    public static boolean isReportEnabled() {
        return ConfigLoader.hostClientEnabled;
    }

    public static boolean isPrinterEnabled() {
        return ConfigLoader.printSyncTicket;
    }

    public static boolean isPrinterReady() {
        return isPrintDevice() || ConfigLoader.printSyncTicket;
    }

    public static boolean isSupportedDevice() {
        return !isPhoneDevice();
    }

    /**
     * No device here is known to print its lists in reverse order; label reverse printing is the
     * label direction (ConfigLoader.labelDirection), not this.
     */
    public static boolean isReverseOrderDevice() {
        return false;
    }

    // ---- the build ----

    public static boolean isChineseFlavor() {
        return Locale.getDefault().getLanguage().equals(Locale.CHINESE.getLanguage());
    }

    public static boolean isTouchScreenVersion() {
        return !isPhoneDevice();
    }

    public static boolean isCustomerFeatureOn() {
        return !ConfigLoader.queueMode;
    }

    public static boolean isCustomerPriceFirst() {
        return isCustomerFeatureOn();
    }

    public static boolean hasShoppingCardAuth() {
        return isCustomerFeatureOn();
    }

    public static boolean usePassProductCalMethod() {
        return isCustomerFeatureOn();
    }

    public static boolean isExchangeSupported() {
        return isSelfServiceDevice();
    }

    public static boolean isDineInSupported() {
        return ConfigLoader.businessType == 1;
    }

    /** The baby (maternity) industry lays its reports out with care-product wording. */
    public static boolean isAlternateLayout() {
        return ConfigLoader.businessType == 4;
    }

    public static boolean isAppointmentMode() {
        return ConfigLoader.businessType == 4 || ConfigLoader.businessType == 8;
    }

    public static boolean isOrderNumberEnabled() {
        return ConfigLoader.businessType == 1;
    }

    public static boolean isStockLimitIndustry() {
        return ConfigLoader.limitStockEnabled;
    }

    public static boolean isLimitStockMode() {
        return ConfigLoader.limitStockEnabled || ConfigLoader.forceStockCheck;
    }

    public static boolean isCaseSellStateMode() {
        return ConfigLoader.businessType == 1;
    }

    public static boolean isSellScopeEnabled() {
        return ConfigLoader.customEdition;
    }

    public static boolean isSpecTextHidden() {
        return ConfigLoader.productNameMode == 1;
    }

    public static boolean showsAttributes() {
        return ConfigLoader.productNameMode == 2;
    }

    public static boolean isArtNoShown() {
        return ConfigLoader.customEdition && ConfigLoader.productNameMode != 1;
    }

    public static boolean isCompactSpecMode() {
        return isPhoneDevice();
    }

    public static boolean isSingleSpecMode() {
        return ConfigLoader.productNameMode == 1;
    }

    // ---- app and views ----

    public static String getAppVersion() {
        return ClickGuard.getVersionName();
    }

    public static String getAppPackage() {
        return ClickGuard.appPackage();
    }

    public static ResolveInfo resolveActivityInfo(String action) {
        return ClickGuard.resolveActivity(action);
    }

    public static String getTerminalDeviceInfo() {
        return ClickGuard.deviceInfo();
    }

    public static boolean isFastClick() {
        return ClickGuard.isFastClick();
    }

    public static void hideKeyboard(View view) {
        ClickGuard.hideKeyboard(view);
    }

    public static void showKeyboard(View view) {
        ClickGuard.showKeyboard(view);
    }

    /** Marks a field as wrong: focuses it and selects its text. */
    public static void showError(EditText editText) {
        editText.requestFocus();
        editText.selectAll();
        editText.setActivated(true);
    }

    public static void clearError(EditText editText) {
        editText.setActivated(false);
        editText.setError(null);
    }

    /** Opens a screen of the app on a new task, from any context. */
    public static void startActivity(Class<?> activityClass) {
        Intent intent = new Intent(context(), activityClass);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context().startActivity(intent);
    }
}
