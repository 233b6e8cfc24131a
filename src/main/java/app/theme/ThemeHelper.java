package app.theme;

import cn.valririo.www.util.DeviceUtil;

/**
 * Theme colours are offered on the larger screens.
 */
public class ThemeHelper {

    public static boolean isThemeColorSupported() {
        return !DeviceUtil.isPhoneDevice();
    }
}
