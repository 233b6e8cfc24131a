/*
 * Tints an activity's status and navigation bars. A builder collects colors and alphas, attach
 * creates a tinter whose mode depends on which builder was used, and applyTint dispatches on that
 * mode. The ModeBuilder path sets the window's bar colors directly. The ColorBuilder path makes
 * the real status bar transparent and inserts colored filler views at the top, and optionally the
 * bottom, of the decor view. A nonzero alpha is clamped to 0–255 and darkens the color into an
 * opaque one rather than making it translucent.
 */
package app.statusbar;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;

public class StatusBarTinter {

    /**
     * Values applyTint switches on; the ModeBuilder constructor sets MODE_LOLLIPOP and the
     * ColorBuilder constructor sets MODE_KITKAT.
     */
    private static final int MODE_LOLLIPOP = 1;
    private static final int MODE_WINDOW = 2;
    private static final int MODE_WINDOW_NAVIGATION = 3;
    private static final int MODE_KITKAT = 4;
    private static final int MODE_LIGHT_STATUS_BAR = 5;
    private int mode;
    private Activity activity;
    /**
     * Set only by the ModeBuilder constructor and read only in the MODE_LOLLIPOP branch; with the
     * other builder it stays null.
     */
    private ModeBuilder primaryConfig;
    /**
     * Set only by the ColorBuilder constructor and read only in the MODE_KITKAT branch; with the
     * other builder it stays null.
     */
    private ColorBuilder secondaryConfig;

    public static class TintValuesHolder {
        int statusColor;
        int statusAlpha;
        boolean translucentNavigation;
        int navigationColor;
        int navigationAlpha;
    }

    public static class NavigationStyleHolder {
        boolean translucentNavigation;
    }

    public static class LightStatusHolder {
        boolean lightStatusBar;
    }

    /**
     * Entry point for the path that sets window bar colors directly.
     */
    public static ModeBuilder createBuilder() {
        return new ModeBuilder();
    }

    /**
     * Entry point for the path that paints bars with filler views in the decor view.
     */
    public static ColorBuilder createAlternateBuilder() {
        return new ColorBuilder();
    }

    /**
     * 私有化构造函数
     */
    private StatusBarTinter(final Activity activity, final ModeBuilder builder) {
        this.activity = activity;
        this.mode = MODE_LOLLIPOP;
        // Holds a reference, not a copy, so setter calls on the builder after attach change what
        // the next applyTint uses.
        primaryConfig = builder;
    }

    /**
     * KitKat style transparency
     */
    private StatusBarTinter(final Activity activity, final ColorBuilder builder) {
        this.activity = activity;
        this.mode = MODE_KITKAT;
        // Holds a reference, not a copy, so later setter calls on the builder are seen by
        // applyTint.
        secondaryConfig = builder;
    }

    /**
     * Fluent settings for the direct window-color path; fields without a setter keep the Java
     * defaults of 0 and false.
     */
    public static class ModeBuilder {
        @ColorInt
        private int statusColor;
        private int statusAlpha;
        @ColorInt
        private int navigationColor;
        private int navigationAlpha;
        private boolean translucentNavigation;

        /**
         * Expects an ARGB int; when a nonzero alpha is set, only its RGB channels are used.
         */
        public ModeBuilder setStatusColor(@ColorInt int statusColor) {
            this.statusColor = statusColor;
            return this;
        }

        /**
         * Clamped to 0–255 at apply time; 0 uses the color unchanged, and higher values darken it
         * toward black.
         */
        public ModeBuilder setStatusAlpha(int alpha) {
            this.statusAlpha = alpha;
            return this;
        }

        /**
         * Each call creates a new tinter sharing this builder; nothing changes on screen until
         * applyTint.
         */
        public StatusBarTinter attach(Activity activity) {
            return new StatusBarTinter(activity, this);
        }
    }

    /**
     * Same settings as ModeBuilder, but attach yields the filler-view mode.
     */
    public static class ColorBuilder {
        @ColorInt
        private int statusColor;
        private int statusAlpha;
        @ColorInt
        private int navigationColor;
        private int navigationAlpha;
        private boolean translucentNavigation;

        public ColorBuilder setStatusColor(@ColorInt int statusColor) {
            this.statusColor = statusColor;
            return this;
        }

        public ColorBuilder setStatusAlpha(int alpha) {
            this.statusAlpha = alpha;
            return this;
        }

        /**
         * Each call creates a new tinter sharing this builder; nothing changes on screen until
         * applyTint.
         */
        public StatusBarTinter attach(Activity activity) {
            return new StatusBarTinter(activity, this);
        }
    }

    /**
     * Apply transparency to status and navigation bar.
     */
    public void applyTint() {
        // Dispatches on the mode fixed at construction; a mode with no matching case does nothing.
        switch (mode) {
            case MODE_LOLLIPOP:
                applyLollipopTint(
                        primaryConfig.statusColor,
                        primaryConfig.statusAlpha,
                        primaryConfig.translucentNavigation,
                        primaryConfig.navigationColor,
                        primaryConfig.navigationAlpha);
                break;
            case MODE_KITKAT:
                applyKitKatTint(
                        secondaryConfig.statusColor,
                        secondaryConfig.statusAlpha,
                        secondaryConfig.translucentNavigation,
                        secondaryConfig.navigationColor,
                        secondaryConfig.navigationAlpha);
                break;
            case MODE_WINDOW:
                applyWindowTint(
                        ((TintValuesHolder) null).statusColor,
                        ((TintValuesHolder) null).statusAlpha,
                        ((TintValuesHolder) null).translucentNavigation,
                        ((TintValuesHolder) null).navigationColor,
                        ((TintValuesHolder) null).navigationAlpha);
                break;
            case MODE_WINDOW_NAVIGATION:
                applyWindowTint(0,
                        0,
                        ((NavigationStyleHolder) null).translucentNavigation,
                        0,
                        0);
                break;
            case MODE_LIGHT_STATUS_BAR:
                setLightStatusBar(((LightStatusHolder) null).lightStatusBar);
                break;
        }
    }

    /**
     * 应用状态栏和导航栏透明度，通过在DecorView中添加填充View实现
     *
     * @param statusColor 状态栏的颜色 （请使用0xff方式）
     * @param statusAlpha 状态栏透明度（0-255）
     * @param translucentNavigation 是否导航栏透明
     * @param navigationColor 导航栏颜色（只有translucentNavigation = true时生效）
     * @param navigationAlpha 导航栏透明度（只有translucentNavigation = true时生效）
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyKitKatTint(@ColorInt int statusColor, int statusAlpha, boolean translucentNavigation, @ColorInt int navigationColor, int navigationAlpha) {
        // Clamped first so blendColor gets 0–255; for example 300 becomes 255, which blends any
        // color to opaque black.
        statusAlpha = clampAlpha(statusAlpha);
        Window window = activity.getWindow();
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        int flags;
        // With the real bar transparent and the full-screen layout flags below, the filler view at
        // the top of the decor view supplies the visible color.
        window.setStatusBarColor(Color.TRANSPARENT);
        int statusBarAlpha;
        // Alpha 0 keeps the color as given, including its own alpha channel; otherwise the RGB is
        // darkened and made fully opaque.
        if (statusAlpha != 0)
            statusBarAlpha = blendColor(statusColor, statusAlpha);
        else
            statusBarAlpha = statusColor;
        // 创建假statusBar
        View statusBarView = createStatusBarView(activity, statusBarAlpha);
        // Index 0 makes the filler the first child, drawn beneath the decor view's existing
        // content; its gravity places it at the top.
        decorView.addView(statusBarView, 0);
        // The navigation filler is added only when a navigation bar is detected; otherwise the
        // HIDE_NAVIGATION layout flag is left out so content stays above the system navigation
        // bar.
        if (translucentNavigation && hasNavigationBar(activity)) {
            window.setNavigationBarColor(Color.TRANSPARENT);
            navigationAlpha = clampAlpha(navigationAlpha);
            int navigationBarAlpha;
            if (navigationAlpha != 0)
                navigationBarAlpha = blendColor(navigationColor, navigationAlpha);
            else
                navigationBarAlpha = navigationColor;
            View navigationBarView = createNavigationBarView(activity, navigationBarAlpha);
            // Index 1 puts it right after the status filler, still beneath the original content.
            decorView.addView(navigationBarView, 1);
            // These layout flags let content extend under both bars, where the fillers supply the
            // colors.
            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 应用状态栏和导航栏透明度，直接设置窗口的状态栏和导航栏颜色
     *
     * @param statusColor 状态栏的颜色 （请使用0xff方式）
     * @param statusAlpha 状态栏透明度（0-255）
     * @param translucentNavigation 是否导航栏透明
     * @param navigationColor 导航栏颜色（只有translucentNavigation = true时生效）
     * @param navigationAlpha 导航栏透明度（只有translucentNavigation = true时生效）
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyLollipopTint(@ColorInt int statusColor, int statusAlpha, boolean translucentNavigation, @ColorInt int navigationColor, int navigationAlpha) {
        statusAlpha = clampAlpha(statusAlpha);
        Window window = activity.getWindow();
        // setStatusBarColor takes effect only when the window draws system bar backgrounds and
        // translucent status is off, hence this flag pair before the color is set.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        int statusBarAlpha;
        // Same alpha rule as the filler-view path: 0 passes the color through, anything else
        // darkens it to an opaque color.
        if (statusAlpha != 0)
            statusBarAlpha = blendColor(statusColor, statusAlpha);
        else
            statusBarAlpha = statusColor;
        window.setStatusBarColor(statusBarAlpha); // 设置状态栏的颜色
        // Without translucentNavigation, the navigation bar's color and flags are left as they
        // were.
        if (translucentNavigation) {
            navigationAlpha = clampAlpha(navigationAlpha);
            int navigationBarAlpha;
            if (navigationAlpha != 0)
                navigationBarAlpha = blendColor(navigationColor, navigationAlpha);
            else
                navigationBarAlpha = navigationColor;
            // Translucent navigation is cleared for the same reason as translucent status, or the
            // color below would not show.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.setNavigationBarColor(navigationBarAlpha); // 设置NavigationBar的颜色
        }
    }

    /**
     * 应用状态栏和导航栏透明度，颜色透明度由alpha通道决定
     *
     * @param statusColor 状态栏的颜色 （请使用0xff方式）
     * @param statusAlpha 状态栏透明度（0-255）
     * @param translucentNavigation 是否导航栏透明
     * @param navigationColor 导航栏颜色（只有translucentNavigation = true时生效）
     * @param navigationAlpha 导航栏透明度（只有translucentNavigation = true时生效）
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void applyWindowTint(@ColorInt int statusColor, int statusAlpha, boolean translucentNavigation, @ColorInt int navigationColor, int navigationAlpha) {
        // Uses the alpha as the color's own alpha channel instead of darkening, so the bar is
        // translucent; for example 0xFFFF0000 with alpha 128 becomes 0x80FF0000.
        int flags;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();

        // A fully transparent color (0) is passed through unchanged whatever alpha is set; any
        // other color has its alpha channel replaced.
        window.setStatusBarColor(statusColor == Color.TRANSPARENT ? Color.TRANSPARENT
                : Color.argb(clampAlpha(statusAlpha), Color.red(statusColor),
                Color.green(statusColor), Color.blue(statusColor)));

        // Navigation color and the HIDE_NAVIGATION layout flag are applied only in this branch.
        if (translucentNavigation) {

            window.setNavigationBarColor(navigationColor == Color.TRANSPARENT ? Color.TRANSPARENT
                    : Color.argb(clampAlpha(navigationAlpha), Color.red(navigationColor),
                    Color.green(navigationColor), Color.blue(navigationColor)));

            flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }

        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 进入沉浸式全屏模式
     *
     * @param lightStatusBar true时同时隐藏导航栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setLightStatusBar(boolean lightStatusBar) {
        // Both branches hide the status bar with IMMERSIVE_STICKY, so an edge swipe shows the bars
        // only briefly before they hide again; true also hides the navigation bar.
        int flags;
        Window window = activity.getWindow();
        View decorView = window.getDecorView();
        if (lightStatusBar) {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        } else {
            flags = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 创建一个填充状态栏的view
     */
    private View createStatusBarView(Context context, int color) {
        View statusBarView = new View(context);
        // Full width and the platform status bar height; the gravity takes effect because the
        // decor view lays out its children as a FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(context));
        params.gravity = Gravity.TOP;
        statusBarView.setLayoutParams(params);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * 创建一个填充导航栏的view
     */
    private View createNavigationBarView(Context context, int color) {
        View navigationBarView = new View(context);
        // Full width and the platform navigation bar height, pinned to the bottom through the
        // FrameLayout gravity.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getNavigationBarHeight(context));
        params.gravity = Gravity.BOTTOM;
        navigationBarView.setLayoutParams(params);
        navigationBarView.setBackgroundColor(color);
        return navigationBarView;
    }

    /**
     * 得到statusbar的高度
     */
    private int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();

        // Looks up the platform dimension by name at runtime; if it is absent, getIdentifier
        // returns 0 and getDimensionPixelSize throws Resources.NotFoundException.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 得到navigationbar的高度
     */
    private int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();

        // Same runtime lookup as the status bar height, with the same exception if the name is not
        // found.
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 按透明度将颜色变暗
     *
     * @param sourceColor 本来的颜色
     * @param alpha 透明度 0-255
     * @return 返回一个不透明的颜色值
     */
    @ColorInt
    private int blendColor(@ColorInt int sourceColor, int alpha) {
        // Scales each channel by 1 - alpha/255 and rounds; for example red 200 with alpha 51 gives
        // factor 0.8, and 200*0.8+0.5 = 160.5 truncates to 160.
        final float alphaValue = 1 - alpha / 255f;
        int r = (int) (Color.red(sourceColor) * alphaValue + 0.5);
        int g = (int) (Color.green(sourceColor) * alphaValue + 0.5);
        int b = (int) (Color.blue(sourceColor) * alphaValue + 0.5);
        // The source alpha is dropped, so the result is always fully opaque.
        return 0xff000000 | (r << 16) | (g << 8) | b;
    }

    /**
     * 判断是否有navigationBar
     *
     * @param activity 需要判断的页面
     * @return 如果有返回true，否则返回false
     */
    private boolean hasNavigationBar(Activity activity) {
        // Compares the real display size with the size reported to the app, which excludes system
        // decorations; for example a real height of 2400 against an app height of 2232 returns
        // true.
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        //获取屏幕的真实尺寸
        DisplayMetrics realMetrics = new DisplayMetrics();
        display.getRealMetrics(realMetrics);
        //当前屏幕的高度
        int displayHeight = realMetrics.heightPixels;
        //当前屏幕的宽度
        int displayWidth = realMetrics.widthPixels;

        // getMetrics gives the area available to the app, which the check below compares with the
        // real size.
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        //应用程序的高度
        int appHeigth = displayMetrics.heightPixels;
        //应用程序的宽度
        int appWidth = displayMetrics.widthPixels;
        /**判断当前屏幕的宽度和程序的宽度是否相同，或者当前屏幕的高度和程序的高度是否相同*/
        if (displayWidth - appWidth > 0 || displayHeight - appHeigth > 0) {
            /**有虚拟按键时候，当前屏幕的宽度和程序的宽度不同，或者当前屏幕的高度和程序的高度不同*/
            return true;
        } else {
            /**没有虚拟按键*/
            return false;
        }
    }

    /**
     * 限制透明度的范围0-255
     *
     * @return 返回范围内的值
     */
    private int clampAlpha(int alpha) {
        // For example -20 becomes 0 and 300 becomes 255.
        if (alpha < 0) return 0;
        if (alpha > 255) return 255;
        return alpha;
    }
}
