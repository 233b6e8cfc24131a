package cn.valririo.www.util;

import java.util.Locale;

/**
 * The system: device model, language, clock.
 */
public class SystemUtil {

    public static String getDeviceModel() {
        return DeviceUtil.getDeviceModel();
    }

    /** True when the app runs in English rather than Chinese. */
    public static boolean isEnLocalVersion() {
        return Locale.ENGLISH.getLanguage().equals(Locale.getDefault().getLanguage());
    }

    public static String getDateTimeStr() {
        return DateUtil.getDateTimeStr();
    }
}
