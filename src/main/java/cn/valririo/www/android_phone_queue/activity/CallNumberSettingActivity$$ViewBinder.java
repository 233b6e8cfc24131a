/*
 * Wires the call-number settings screen. bind stores nine views found by id in the activity's
 * fields: the title, the right-hand text, three call-count radio buttons and their group, the
 * suffix row and its two text views. The suffix row and the back button both forward clicks to
 * onViewClicked, which distinguishes them by id. unbind nulls the nine stored fields, so the
 * activity must not touch them afterwards.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class CallNumberSettingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.CallNumberSettingActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // Each lookup fails with the quoted description if the id is missing from the layout, before
    // any later field is assigned.
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = (View) finder.findRequiredView(source, R.id.rb_call_second, "field 'rbCallSecond'");
    target.rbCallSecond = (RadioButton) finder.castView(view, R.id.rb_call_second, "field 'rbCallSecond'");
    view = (View) finder.findRequiredView(source, R.id.rb_call_third, "field 'rbCallThird'");
    target.rbCallThird = (RadioButton) finder.castView(view, R.id.rb_call_third, "field 'rbCallThird'");
    view = (View) finder.findRequiredView(source, R.id.rb_call_once, "field 'rbCallOnce'");
    target.rbCallOnce = (RadioButton) finder.castView(view, R.id.rb_call_once, "field 'rbCallOnce'");
    view = (View) finder.findRequiredView(source, R.id.rg_call_times, "field 'rgCallTimes'");
    target.rgCallTimes = (RadioGroup) finder.castView(view, R.id.rg_call_times, "field 'rgCallTimes'");
    // rl_suffix is both a stored field and a click source, and the description names both uses so
    // that a failed lookup reports them together.
    view = (View) finder.findRequiredView(source, R.id.rl_suffix, "field 'rlSuffix' and method 'onViewClicked'");
    target.rlSuffix = (RelativeLayout) finder.castView(view, R.id.rl_suffix, "field 'rlSuffix'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) { 
        target.onViewClicked(v);
      }}
    );
    view = (View) finder.findRequiredView(source, R.id.tv_suffix, "field 'tvSuffix'");
    target.tvSuffix = (TextView) finder.castView(view, R.id.tv_suffix, "field 'tvSuffix'");
    view = (View) finder.findRequiredView(source, R.id.tv_eg, "field 'tvEg'");
    target.tvEg = (TextView) finder.castView(view, R.id.tv_eg, "field 'tvEg'");
    // ll_back is only a click source and is not stored, so unbind has nothing to clear for it.
    view = (View) finder.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) { 
        target.onViewClicked(v);
      }}
    );
  }

  @Override
  public void unbind(T target) {
    target.tvTitle = null;
    target.tvRight = null;
    target.rbCallSecond = null;
    target.rbCallThird = null;
    target.rbCallOnce = null;
    target.rgCallTimes = null;
    target.rlSuffix = null;
    target.tvSuffix = null;
    target.tvEg = null;
  }
}
