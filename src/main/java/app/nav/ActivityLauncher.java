/*
 * Static helpers that open the app's screens by building an explicit Intent for each target
 * activity and starting it from the given context. Most helpers call startActivity and return.
 * Three of them (startIntentForResult, openAccountLoginQuick and openRegister) cast the context to
 * Activity and start the screen for a result. That result comes back to the calling activity's
 * onActivityResult with request code 6, 7 or 4. No state is kept between calls.
 */
package app.nav;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.valririo.www.android_phone_queue.activity.AboutUsActivity;
import cn.valririo.www.android_phone_queue.activity.AccountLoginActivity;
import cn.valririo.www.android_phone_queue.activity.AccountLoginQuickActivity;
import cn.valririo.www.android_phone_queue.activity.AccountSettingActivity;
import cn.valririo.www.android_phone_queue.activity.BabyProjectSettingActivity;
import cn.valririo.www.android_phone_queue.activity.BroadCastVoiceActivity;
import cn.valririo.www.android_phone_queue.activity.CallNumberSettingActivity;
import cn.valririo.www.android_phone_queue.activity.CashierLoginActivity;
import cn.valririo.www.android_phone_queue.activity.FoodProjectSettingActivity;
import cn.valririo.www.android_phone_queue.activity.IndustryChoiceActivity;
import cn.valririo.www.android_phone_queue.activity.MainActivity;
import cn.valririo.www.android_phone_queue.activity.PrintSettingActivity;
import cn.valririo.www.android_phone_queue.activity.Regist2Activity;
import cn.valririo.www.android_phone_queue.activity.SelfPickNumberActivity;
import cn.valririo.www.android_phone_queue.activity.SettingActivity;
import cn.valririo.www.android_phone_queue.activity.TvMainActivity;
import cn.valririo.www.android_phone_queue.activity.WebViewActivity;

public class ActivityLauncher {
    /**
     * Has no condition and returns true on every call, so callers that check it always go ahead.
     */
    public static boolean isSupported() {
        return true;
    }

    /**
     * Starts the caller's intent as it is; unlike openWebView it sets no target class, so the
     * intent must already say which screen it opens.
     */
    public static void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
    }

    public static void startIntentForResult(Context context, Intent intent) {
        // The cast throws ClassCastException when the context is not an Activity, such as an
        // application context, so callers must pass an Activity; the result returns under request
        // code 6.
        Activity activity = (Activity)context;
        activity.startActivityForResult(intent, 6);
    }

    public static void openAccountLogin(Context context) {
        Intent intent = new Intent(context, AccountLoginActivity.class);
        context.startActivity(intent);
    }

    public static void openAccountLoginQuick(Context context) {
        Intent intent = new Intent(context, AccountLoginQuickActivity.class);
        // Has the same Activity requirement as startIntentForResult; request code 7 lets the
        // caller tell this result apart from the 6 and 4 used by the other helpers.
        Activity act = (Activity)context;
        act.startActivityForResult(intent, 7);
    }

    public static void openAccountSetting(Context context) {
        Intent intent = new Intent(context, AccountSettingActivity.class);
        context.startActivity(intent);
    }

    public static void openAboutUs(Context context) {
        Intent intent = new Intent(context, AboutUsActivity.class);
        context.startActivity(intent);
    }

    public static void openBabyProjectSetting(Context context) {
        Intent intent = new Intent(context, BabyProjectSettingActivity.class);
        context.startActivity(intent);
    }

    public static void openMain(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    public static void openPrintSetting(Context context) {
        Intent intent = new Intent(context, PrintSettingActivity.class);
        context.startActivity(intent);
    }

    public static void openRegister(Context context, String account, String password, String tel) {
        Intent intent = new Intent(context, Regist2Activity.class);
        // The three strings travel as extras under the keys account, password and tel; the
        // receiving screen has to read exactly these key names.
        intent.putExtra("account", account);
        intent.putExtra("password", password);
        intent.putExtra("tel", tel);
        // Needs an Activity context like the other for-result helpers; the result arrives with
        // request code 4.
        Activity activity = (Activity)context;
        activity.startActivityForResult(intent, 4);
    }

    public static void openFoodProjectSetting(Context context) {
        Intent intent = new Intent(context, FoodProjectSettingActivity.class);
        context.startActivity(intent);
    }

    public static void openCallNumberSetting(Context context) {
        Intent intent = new Intent(context, CallNumberSettingActivity.class);
        context.startActivity(intent);
    }

    public static void openCashierLogin(Context context) {
        Intent intent = new Intent(context, CashierLoginActivity.class);
        context.startActivity(intent);
    }

    public static void openSelfPickNumber(Context context) {
        Intent intent = new Intent(context, SelfPickNumberActivity.class);
        context.startActivity(intent);
    }

    public static void openBroadCastVoice(Context context) {
        Intent intent = new Intent(context, BroadCastVoiceActivity.class);
        context.startActivity(intent);
    }

    public static void openSettings(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    public static void openWebView(Context context, Intent intent) {
        // setClass replaces any component already set on the caller's Intent but keeps its extras,
        // so callers put the page data on the intent before passing it in; the caller's own Intent
        // object is changed.
        intent.setClass(context, WebViewActivity.class);
        context.startActivity(intent);
    }

    public static void openTvMain(Context context) {
        Intent intent = new Intent(context, TvMainActivity.class);
        context.startActivity(intent);
    }

    public static void openIndustryChoice(Context context) {
        Intent intent = new Intent(context, IndustryChoiceActivity.class);
        context.startActivity(intent);
    }

}
