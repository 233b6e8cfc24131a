/*
 * Reads orientation and pixel width from the app's or a given context's resources; the
 * large-screen check uses DeviceUtil's screen-size class.
 */
package cn.valririo.www.util;

import android.content.Context;
import android.content.res.Configuration;

import cn.valririo.www.app.ManagerApp;

/**
 * The screen's orientation and size.
 */
public class ScreenUtil {

    public static boolean isLandscape() {
        return ManagerApp.getInstance().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isLargeScreen() {
        return DeviceUtil.isLargeScreen();
    }

    public static int getScreenWidth(Context context) {
        // Counted in pixels for the current orientation, so the value changes on rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
