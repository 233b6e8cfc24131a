/*
 * Wires the account settings screen to its layout. bind looks up each required view by id, casts
 * it into the matching field of the activity, and attaches debounced click listeners that all call
 * the activity's one onViewClicked handler. unbind clears the same fields. The activity may only
 * use these fields between a bind and an unbind.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class AccountSettingActivity$$ViewBinder<T extends AccountSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the given description if the id is not in the layout, so a
    // renamed or removed id shows up at bind time instead of as a null field later.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    // The debouncing listener drops a rapid repeat click, so a double tap on back or exit reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.tvAccount, "field 'tvAccount'");
    target.tvAccount = finder.castView(view, R.id.tvAccount, "field 'tvAccount'");
    view = finder.findRequiredView(source, R.id.tvLoginTime, "field 'tvLoginTime'");
    target.tvLoginTime = finder.castView(view, R.id.tvLoginTime, "field 'tvLoginTime'");
    view = finder.findRequiredView(source, R.id.btnExit, "field 'btnExit' and method 'onViewClicked'");
    target.btnExit = finder.castView(view, R.id.btnExit, "field 'btnExit'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // btnQuery gets a listener but no field, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.btnQuery, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only the view fields are set to null here; the click listeners stay on the views.
    target.tvTitle = null;
    target.tvRight = null;
    target.llBack = null;
    target.tvAccount = null;
    target.tvLoginTime = null;
    target.btnExit = null;
  }
}
