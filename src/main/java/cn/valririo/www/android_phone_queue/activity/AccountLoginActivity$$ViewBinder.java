/*
 * Binds the login screen's views to an AccountLoginActivity. bind looks up each required view in
 * the given source, casts it and stores it in the target's field. Clicks on the login, register,
 * experience and quick-login views all go through debouncing listeners to the one onViewClicked
 * handler, which branches on the view id. unbind nulls the stored fields so the target stops
 * holding the views.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import com.andreabaccega.widget.FormEditText;

public class AccountLoginActivity$$ViewBinder<T extends AccountLoginActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {

        // findRequiredView fails with the quoted description when the layout lacks the id, and
        // castView reports the same text if the view has another type.
        target.edUsername = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.ed_username, "field 'edUsername'"), R.id.ed_username, "field 'edUsername'");
        target.edPassword = (FormEditText) finder.castView((View) finder.findRequiredView(source, R.id.ed_password, "field 'edPassword'"), R.id.ed_password, "field 'edPassword'");
        target.cbShowPassword = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_show_password, "field 'cbShowPassword'"), R.id.cb_show_password, "field 'cbShowPassword'");

        View view;
        // One lookup feeds both the field and the click listener, so the description names both
        // bindings.
        view = (View) finder.findRequiredView(source, R.id.btn_login, "field 'btnLogin' and method 'onViewClicked'");
        target.btnLogin = (Button) finder.castView(view, R.id.btn_login, "field 'btnLogin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = (View) finder.findRequiredView(source, R.id.btn_register, "field 'btnRegister' and method 'onViewClicked'");
        target.btnRegister = (Button) finder.castView(view, R.id.btn_register, "field 'btnRegister'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.tvTips = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_tips, "field 'tvTips'"), R.id.tv_tips, "field 'tvTips'");

        view = (View) finder.findRequiredView(source, R.id.tv_experience, "field 'tvExperience' and method 'onViewClicked'");
        target.tvExperience = (TextView) finder.castView(view, R.id.tv_experience, "field 'tvExperience'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The quick-login view only gets a listener and is kept in no field, so unbind has nothing
        // to clear for it.
        view = (View) finder.findRequiredView(source, R.id.btn_quick_login, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

    }

    @Override
    public void unbind(T target) {
        // Only fields are nulled here; listeners set in bind stay on the views.
        target.edUsername = null;
        target.edPassword = null;
        target.cbShowPassword = null;
        target.btnLogin = null;
        target.btnRegister = null;
        target.tvTips = null;
        target.tvExperience = null;
    }
}
