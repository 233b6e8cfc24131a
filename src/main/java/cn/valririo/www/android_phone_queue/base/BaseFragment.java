/*
 * Base fragment that mirrors BaseActivity. It records request tags and cancels them in onDestroy.
 * It tracks hidden and resumed state from the lifecycle callbacks, and hands loading popups to the
 * host activity, which must be a BaseActivity or the casts fail. It sends ApiRespondData failures
 * to a network dialog shown in this fragment or to toasts through ManagerApp. Bus registration is
 * tied to the view, so onDestroyView unregisters it.
 */
package cn.valririo.www.android_phone_queue.base;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.NetWarningDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;

import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import app.logging.DebugLog;

public abstract class BaseFragment extends Fragment {
    protected String logTag;
    protected boolean loading;
    /**
     * Both flags start true. onHiddenChanged keeps shown in step with visibility, and onPause or
     * onResume keep resumed in step; isActive reports resumed.
     */
    protected boolean shown = true;
    protected boolean resumed = true;
    protected View rootView;
    protected List<String> requestTags = new ArrayList<>(4);
    protected int pendingCount = 0;
    private boolean busRegistered = false;
    protected boolean restored = false;

    /**
     * A null tag, or one already in the list, is not added.
     */
    protected void addRequestTag(String tag) {
        DebugLog.printChunked("addHandlerTag tag = " + tag);
        // Unlike the activity version, only null and duplicate tags are rejected; an empty string
        // is added.
        if (tag != null && !requestTags.contains(tag)) {
            this.requestTags.add(tag);
        }
    }

    public void showLoadingText(String text) {
        ((BaseActivity) getActivity()).showLoadingText(text);
        loading = true;
    }

    public void dismissLoading() {
        ((BaseActivity) getActivity()).dismissLoading();
        loading = false;
    }

    protected void registerBus() {
        busRegistered = true;
        BusProvider.getInstance().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logTag = getClass().getSimpleName() + "-";
        // restored marks a fragment rebuilt from saved state; unlike the activity, no redirect
        // happens.
        if (savedInstanceState != null) {
            restored = true;
        }
    }

    @Override
    public void onDestroy() {
        // Cancels each tagged request on the shared queue, clears the list, then hides the host's
        // loading popup.
        for (String tag : requestTags) {
            ManagerApp.getRequestQueue().cancelAll(tag);
        }
        requestTags.clear();
        dismissLoading();

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Unregisters when the view is destroyed, so a registerBus call made when the view is set
        // up pairs with this teardown.
        if (busRegistered) {
            BusProvider.getInstance().unregister(this);
            busRegistered = false;
        }

        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        DebugLog.printChunked("BaseFragment-->" + this + " onHiddenChanged = " + hidden);
        shown = !hidden;
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        DebugLog.printChunked("BaseFragment-->" + this + " onPause");
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        DebugLog.printChunked("BaseFragment-->" + this + " onResume");
    }

    public boolean isActive() {
        return resumed;
    }

    /**
     * Same routing as BaseActivity: no VolleyError means a server-side message to toast, otherwise
     * the error is handled by type.
     */
    public void handleResponse(ApiRespondData respondData) {
        VolleyError volleyError = respondData.getVolleyError();
        if (volleyError == null) {
            showToastText(respondData.getAllErrorMessage());
        } else {
            handleVolleyError(volleyError);
        }
    }

    public void handleVolleyError(VolleyError volleyError) {
        if (volleyError instanceof NetworkError) {
            // The dialog is shown only while this fragment is resumed; otherwise a toast appears.
            // Unmatched VolleyError subtypes show nothing.
            if (resumed) {
                NetWarningDialogFragment.newInstance().showInParentFragment(BaseFragment.this);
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

    public void showDefaultLoading() {
        showLoadingRes(R.string.loading);
    }

    public void showLoadingMessage(String message) {
        showLoadingText(message);
    }

    public void showLoadingRes(@StringRes int resId) {
        showLoadingText(getString(resId));
    }

    public void showToastRes(@StringRes int resId) {
        showToastResDuration(resId, Toast.LENGTH_SHORT);
    }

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
