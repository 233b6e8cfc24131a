/*
 * Wires RegisterWebActivity's webview and RlLoading fields to the views with ids webview and
 * Rl_loading when bind runs, and clears both fields again in unbind.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import com.tencent.smtt.sdk.WebView;

public class RegisterWebActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.RegisterWebActivity> implements ButterKnife.ViewBinder<T> {


    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // findRequiredView fails with an exception quoting the given field text when the source
        // lacks the id, and castView then casts the view to the field's type.
        view = finder.findRequiredView(source, R.id.webview, "field 'webview'");
        target.webview = finder.castView(view,R.id.webview, "field 'webview'");
        view = finder.findRequiredView(source, R.id.Rl_loading, "field 'RlLoading'");
        target.RlLoading = finder.castView(view,R.id.Rl_loading, "field 'RlLoading'");
    }

    @Override
    public void unbind(T target) {
        target.webview = null;
        target.RlLoading = null;
    }
}
