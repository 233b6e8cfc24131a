package app.config;

import android.os.Build;

import java.util.Locale;

/**
 * What the device this runs on is, by its maker and model.
 */
public class DeviceConfig {
    public static final Locale RUSSIAN = new Locale("ru", "RU");
    public static final Locale PORTUGUESE = new Locale("pt", "BR");

    private static boolean makerIs(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase(Locale.ROOT).contains(name);
    }

    public static boolean isSunmiDevice() {
        return makerIs("sunmi");
    }

    public static boolean isZhiqiDevice() {
        return makerIs("zhiqi");
    }

    /**
     * Scales run the app on their own board; their model names carry "scale".
     */
    public static boolean isScaleDevice() {
        return Build.MODEL != null && Build.MODEL.toLowerCase(Locale.ROOT).contains("scale");
    }

    /**
     * A handheld: the smallest screen side is under 600dp.
     */
    public static boolean isCompactDevice() {
        return cn.valririo.www.app.ManagerApp.getInstance().getResources().getConfiguration().smallestScreenWidthDp < 600;
    }
}
