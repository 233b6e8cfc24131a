/*
 * Common base for the app's activities. It keeps every freshly created instance in a shared static
 * list and records Volley request tags so onDestroy can cancel them. It shows or hides one
 * full-screen loading popup, but only while the activity is resumed. It sends ApiRespondData
 * failures to either a network warning dialog or toasts. An activity that the system rebuilds from
 * saved state is marked restored and sent back to WelcomeActivity before any setup runs.
 * Subclasses opt into the event bus with registerBus, and onDestroy undoes that.
 */
package cn.valririo.www.android_phone_queue.base;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import cn.valririo.www.android_phone_queue.activity.WelcomeActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.NetWarningDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.StringUtil;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import app.operatelog.NetworkSettingsNavigator;

import popup.AnchorPopupWindow;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.logging.DebugLog;

import constants.Constants;

public class BaseActivity extends AppCompatActivity {
    /**
     * Shared by every subclass. onCreate inserts at index 0, so index 0 is the newest live
     * activity, and onDestroy removes the entry. Recreated instances are never added because
     * onCreate returns before the insert.
     */
    public static List<Activity> activityStack = new ArrayList<>();

    /**
     * Makes sure shouldRefreshOnFocus runs only on the first time the window gains focus, not on
     * every later focus change.
     */
    protected boolean focusHandled;

    protected String logTag;
    protected String tagPrefix;
    protected boolean active;
    protected boolean loading;
    protected boolean enabled = true;
    /**
     * Set to this only on a fresh create and cleared in onDestroy, so it stays null for an
     * instance rebuilt from saved state.
     */
    protected BaseActivity currentActivity;
    /**
     * Tags of requests started by this activity; each is passed to the request queue's cancelAll
     * in onDestroy.
     */
    protected List<String> requestTags = new ArrayList<>(4);
    /**
     * restored and isRestored are always set together in onCreate when savedInstanceState is
     * non-null; getWasRecreated reads restored.
     */
    protected boolean restored;
    protected boolean isRestored;
    /**
     * Static, so every new instance overwrites it with the current default locale.
     */
    protected static Locale locale;

    /**
     * Created lazily by the first showLoadingPopup and reused afterwards, with only its text
     * changed.
     */
    private PopupWindow loadingPopup;
    private boolean busRegistered;

    public BaseActivity() {
        locale = Locale.getDefault();
        restored = false;
        busRegistered = false;
        focusHandled = false;
    }

    /**
     * Skips empty tags and tags already in the list. For example, adding "order" twice keeps a
     * single entry, so cancelAll runs once for it.
     */
    protected void addRequestTag(String tag) {
        if (!StringUtil.isEmpty(tag) && !requestTags.contains(tag)) {
            this.requestTags.add(tag);
        }
    }

    /**
     * Returns false after showing the warning dialog, so callers should skip the request when this
     * is false.
     */
    protected boolean ensureNetwork() {
        if (!NetworkSettingsNavigator.isNetworkAvailable()) {
            NetWarningDialogFragment.newInstance().showInActivity(this);
            return false;
        }

        return true;
    }

    public void showLoading() {
        showLoadingRes(R.string.loading);
    }

    /**
     * Dismisses the popup only if it exists and is marked as showing, but always clears the
     * loading flag.
     */
    public void dismissLoading() {
        if (loadingPopup != null) {
            if (loading) {
                loadingPopup.dismiss();
            }
        }

        loading = false;
    }

    public void hideLoading() {
        dismissLoading();
    }

    public boolean getWasRecreated() {
        return restored;
    }

    public BaseActivity getCurrentActivity() {
        return currentActivity;
    }

    protected void cancelAndFinish() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Applies the fullscreen, hide-navigation and sticky immersive flags only when
     * Constants.TRUE_BOX is set. The decor view is returned in both cases.
     */
    protected View getImmersiveDecorView() {
        View decorView = getWindow().getDecorView();
        if (Constants.TRUE_BOX) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        return decorView;
    }

    /**
     * Closes this screen and starts WelcomeActivity through DeviceUtil.
     */
    protected void returnToWelcome() {
        finish();
        DeviceUtil.startActivity(WelcomeActivity.class);
    }

    /**
     * The flag lets unregisterBus skip unregistering an activity that never registered.
     */
    protected void registerBus() {
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        DebugLog.printChunked("onConfigurationChanged = " + newConfig);
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the activity is rebuilt from saved state, nothing else in onCreate runs: it is not
        // added to activityStack, logTag stays null, and the flow restarts at WelcomeActivity.
        if (savedInstanceState != null) {
            // 记录当前重建状态
            this.restored = true;
            this.isRestored = true;
            // 重启导航首页
            returnToWelcome();
            return;
        } else {
            currentActivity = this;
        }

        // For example, gives "MainActivity-" for a subclass named MainActivity; tagPrefix is set
        // to the same value.
        logTag = getClass().getSimpleName() + "-";
        tagPrefix = logTag;
        DebugLog.print(this + " onCreate");
        activityStack.add(0, this);
    }

    @Override
    protected void onDestroy() {
        if (activityStack.contains(this)) {
            activityStack.remove(this);
        }

        unregisterBus();

        // Cancels every request recorded with addRequestTag on the application-wide queue, then
        // empties the list.
        for (String tag : requestTags) {
            DebugLog.printChunked("tag = " + tag);
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        requestTags.clear();

        // Dismisses the loading popup before the window goes away; a popup still showing on a
        // destroyed window is reported as a leaked window.
        dismissLoading();

        super.onDestroy();
        currentActivity = null;
        DebugLog.print(this + " onDestroy");
    }

    @Override
    protected void onPause() {
        super.onPause();
        active = false;
        DebugLog.print(this + " onPause");
    }

    @Override
    protected void onResume() {
        super.onResume();
        active = true;
        DebugLog.print(this + " onResume");
    }

    public void onTitleLeftClick(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    public void onTitleRightClick(View v) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Only the first focus gain counts; the return value of shouldRefreshOnFocus is not used
        // here.
        if (hasFocus) {
            if (!focusHandled) {
                focusHandled = true;
                shouldRefreshOnFocus();
            }
        }
    }

    public void showLoadingText(String loadingStr) {
        DebugLog.printChunked("isFinishing = " + isFinishing() + ", isLoading = " + loading + ", isActive = " + active);
        showLoadingPopup(loadingStr);
    }

    /**
     * With no VolleyError the request reached the server, so the combined error message is shown
     * as a toast. Otherwise the transport error is handled by type.
     */
    public void handleResponse(ApiRespondData respondData) {
        VolleyError volleyError = respondData.getVolleyError();
        if (volleyError == null) {
            showToastText(respondData.getAllErrorMessage());
        } else {
            handleVolleyError(volleyError);
        }
    }

    public void showLoadingPopup(String loadingStr) {
        DebugLog.printChunked("hangReceipts isLoading = " + loading);
        DebugLog.printChunked("hangReceipts loadingStr = " + loadingStr);
        // Gives up when the activity is finishing while a popup is already up, and whenever the
        // activity is not resumed. A popup needs a live window to attach to.
        if (isFinishing() && loading) {
            return;
        }

        if (!active) {
            return;
        }

        if (loadingPopup == null) {
            // The first call inflates pop_loading and wraps it in a match-parent
            // AnchorPopupWindow; later calls only replace the load_str text.
            View popupView = View.inflate(this, R.layout.pop_loading, null);
            ((TextView) popupView.findViewById(R.id.load_str)).setText(loadingStr);
            loadingPopup = new AnchorPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            TextView loadStr = (TextView) loadingPopup.getContentView().findViewById(R.id.load_str);
            loadStr.setText(loadingStr);
        }
        // Sets a plain ColorDrawable as the popup background each time before showing, then
        // anchors the popup at the top of the decor view so it covers the whole screen.
        loadingPopup.setBackgroundDrawable(new ColorDrawable());
        loadingPopup.showAtLocation(getWindow().getDecorView(), Gravity.TOP, 0, 0);
        loading = true;
    }

    /**
     * A NetworkError opens the warning dialog only while the activity is resumed, otherwise a
     * toast. Timeout, server and parse errors each show their own toast through ManagerApp. Any
     * other VolleyError subtype shows nothing.
     */
    public void handleVolleyError(VolleyError volleyError) {
        if (volleyError instanceof NetworkError) {
            if (active) {
                NetWarningDialogFragment.newInstance().showInActivity(BaseActivity.this);
            } else {
                showToastRes(R.string.net_error_warning);
            }
        } else if (volleyError instanceof TimeoutError) {
            ManagerApp.getInstance().showToast(R.string.timeout_error);
        } else if (volleyError instanceof ServerError) {
            ManagerApp.getInstance().showToast(R.string.server_error);
        } else if (volleyError instanceof ParseError) {
            ManagerApp.getInstance().showToast(R.string.data_format_error);
        }
    }

    protected void unregisterBus() {
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }
    }

    public boolean isActive() {
        return active;
    }

    /**
     * Hook called once on first focus; the default returns true and subclasses override it to
     * refresh.
     */
    protected boolean shouldRefreshOnFocus() {
        return true;
    }

    public void showLoadingRes(@StringRes int resId) {
        showLoadingPopup(getString(resId));
    }

    public void showToastRes(@StringRes int resId) {
        showToastResDuration(resId, Toast.LENGTH_SHORT);
    }

    /**
     * All toasts go through ManagerApp rather than this activity's own context.
     */
    public void showToastResDuration(@StringRes int resId, int duration) {
        ManagerApp.getInstance().showDurationToast(resId, duration);
    }

    public void showToastText(String text) {
        showToastTextDuration(text, Toast.LENGTH_SHORT);
    }

    public void showToastTextDuration(String text, int duration) {
        ManagerApp.getInstance().showTextToast(text, duration);
    }
}
