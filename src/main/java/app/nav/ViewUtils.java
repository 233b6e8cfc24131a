/*
 * Static view and resource helpers, most of which read resources through the application
 * singleton. There are also helpers for a list footer, a package lookup, the input length limit
 * and an industry-based drawable. Nothing is cached, so each call fetches resources or display
 * metrics again.
 */
package app.nav;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.InputFilter;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.ArrayRes;
import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DimenRes;
import androidx.annotation.StringRes;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.vo.SdkUser;

import app.config.RamStatic;

import java.lang.reflect.Field;

public class ViewUtils {
    public static final void addListFooter(ListView listView, int index, View view, final boolean showEndMessage) {
        // Replaces the footer view's click listener. A click shows the end-of-list toast only when
        // showEndMessage is true, and otherwise just consumes the click.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                if (showEndMessage) {
                    ManagerApp.getInstance().showToast(R.string.list_end);
                }
            }
        });
        listView.addFooterView(view);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        // Null or empty names return false without asking the package manager, and a lookup that
        // throws NameNotFoundException also gives false. The match flag lets apps that were
        // uninstalled with their data kept count as installed.
        if (packageName != null) {
            if (!"".equals(packageName)) {
                try {
                    context.getPackageManager().getApplicationInfo(packageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }
        }
        return false;
    }

    public static float scaleByDensity(float value) {
        // Scales against the 160 dpi baseline, so 10 at 480 dpi gives 30.
        return value * (ManagerApp.getInstance().getResources().getDisplayMetrics().densityDpi / 160.0f);
    }

    @ColorInt
    public static final int getColor(@ColorRes int resId) {
        // API 23 and up use the theme-aware overload, and older releases fall back to the overload
        // without a theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ManagerApp.getInstance().getResources().getColor(resId, ManagerApp.getInstance().getTheme());
        }
        return ManagerApp.getInstance().getResources().getColor(resId);
    }

    public static final ColorStateList getColorStateList(@ColorRes int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ManagerApp.getInstance().getResources().getColorStateList(resId, ManagerApp.getInstance().getTheme());
        }
        return ManagerApp.getInstance().getResources().getColorStateList(resId);
    }

    public static final int dpToPx(int dp) {
        // The cast truncates, so 3 dp at density 1.5 gives 4 rather than 4.5.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, ManagerApp.getInstance().getResources().getDisplayMetrics());
    }

    /**
     * Reads the private mMax field of each LengthFilter by reflection. Returns -1 when the view
     * has no such filter or reflection fails, and with several filters the last one read wins.
     */
    public static int getMaxLength(TextView textView) {
        int maxLength = -1;
        try {
            for (InputFilter inputFilter : textView.getFilters()) {
                Class<?> cls = inputFilter.getClass();
                if (cls.getName().equals("android.text.InputFilter$LengthFilter")) {
                    for (Field field : cls.getDeclaredFields()) {
                        if (field.getName().equals("mMax")) {
                            field.setAccessible(true);
                            maxLength = ((Integer) field.get(inputFilter)).intValue();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxLength;
    }

    public static int getDefaultProductBg() {
        SdkUser user = RamStatic.user;
        // Starts from the generic small drawable. It stays when there is no user, no industry, or
        // an industry not listed below.
        int defaultSmall = R.drawable.product_bg_small_default;
        if (user != null && user.getIndustry() != null) {
            String industry = RamStatic.user.getIndustry();
            // Matches the industry text exactly against fixed strings, each of which selects its
            // own small background.
            switch (industry) {
                case "\u5ba0\u7269\u884c\u4e1a":
                    defaultSmall = R.drawable.product_bg_small_pet;
                    break;
                case "\u670d\u88c5\u978b\u5e3d":
                    defaultSmall = R.drawable.product_bg_small_clothing;
                    break;
                case "\u6bcd\u5a74\u884c\u4e1a":
                    defaultSmall = R.drawable.product_bg_small_maternal_supply;
                    break;
                case "\u70d8\u7119\u884c\u4e1a":
                    defaultSmall = R.drawable.product_bg_small_bake;
                    break;
                case "\u751f\u9c9c\u79f0\u91cd":
                    defaultSmall = R.drawable.product_bg_small_fresh;
                    break;
                case "\u7f8e\u4e1a\u4f11\u95f2":
                    defaultSmall = R.drawable.product_bg_small_hair;
                    break;
                case "\u9910\u996e\u884c\u4e1a":
                    defaultSmall = R.drawable.product_bg_small_food;
                    break;
                default:
                    break;
            }
        }
        return defaultSmall;
    }

    public static final int getDimensionPixelSize(@DimenRes int resId) {
        // Adding 0.5 before the cast rounds to the nearest pixel, so 12.6 becomes 13 rather than
        // 12.
        return (int) (ManagerApp.getInstance().getResources().getDimension(resId) + 0.5f);
    }

    public static final String getString(@StringRes int resId) {
        return ManagerApp.getInstance().getString(resId);
    }

    public static final String getFormattedString(@StringRes int resId, Object... args) {
        // The arguments fill the format placeholders of the string resource.
        return ManagerApp.getInstance().getString(resId, args);
    }

    public static final String[] getStringArray(@ArrayRes int resId) {
        return ManagerApp.getInstance().getResources().getStringArray(resId);
    }
}
