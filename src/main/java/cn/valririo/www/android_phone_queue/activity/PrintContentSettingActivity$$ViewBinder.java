/*
 * Binds the print-content settings screen: each required view is found by id and cast into the
 * matching field of the activity. tv_right and ll_back are both routed to the activity's single
 * onViewClicked handler, which tells them apart by view id. ll_back is bound only for its click,
 * so it has no field, and unbind leaves it alone. unbind clears the thirteen view fields; the
 * click listeners stay on the views.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class PrintContentSettingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.PrintContentSettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    // The description names both the field and the method, so an error about a missing view
    // mentions both uses of tv_right.
    view = (View) finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = (TextView) finder.castView(view, R.id.tv_right, "field 'tvRight'");
    // ButterKnife's DebouncingOnClickListener drops a click that arrives before the previous
    // debounced click has been processed, which stops a double tap from opening the preview twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = (View) finder.findRequiredView(source, R.id.ed_shop, "field 'edShop'");
    target.edShop = (EditText) finder.castView(view, R.id.ed_shop, "field 'edShop'");
    view = (View) finder.findRequiredView(source, R.id.ed_tel, "field 'edTel'");
    target.edTel = (EditText) finder.castView(view, R.id.ed_tel, "field 'edTel'");
    view = (View) finder.findRequiredView(source, R.id.cb_pick_time, "field 'cbPickTime'");
    target.cbPickTime = (CheckBox) finder.castView(view, R.id.cb_pick_time, "field 'cbPickTime'");
    view = (View) finder.findRequiredView(source, R.id.ll_pick_time, "field 'llPickTime'");
    target.llPickTime = (LinearLayout) finder.castView(view, R.id.ll_pick_time, "field 'llPickTime'");
    view = (View) finder.findRequiredView(source, R.id.cb_eating_number, "field 'cbEatingNumber'");
    target.cbEatingNumber = (CheckBox) finder.castView(view, R.id.cb_eating_number, "field 'cbEatingNumber'");
    view = (View) finder.findRequiredView(source, R.id.ll_eating_number, "field 'llEatingNumber'");
    target.llEatingNumber = (LinearLayout) finder.castView(view, R.id.ll_eating_number, "field 'llEatingNumber'");
    view = (View) finder.findRequiredView(source, R.id.cb_wating, "field 'cbWating'");
    target.cbWating = (CheckBox) finder.castView(view, R.id.cb_wating, "field 'cbWating'");
    view = (View) finder.findRequiredView(source, R.id.ll_qrcode, "field 'llQrcode'");
    target.llQrcode = (LinearLayout) finder.castView(view, R.id.ll_qrcode, "field 'llQrcode'");
    view = (View) finder.findRequiredView(source, R.id.cb_qrcode, "field 'cbQrcode'");
    target.cbQrcode = (CheckBox) finder.castView(view, R.id.cb_qrcode, "field 'cbQrcode'");
    view = (View) finder.findRequiredView(source, R.id.ll_wating, "field 'llWating'");
    target.llWating = (LinearLayout) finder.castView(view, R.id.ll_wating, "field 'llWating'");
    view = (View) finder.findRequiredView(source, R.id.ed_remark, "field 'edRemark'");
    target.edRemark = (EditText) finder.castView(view, R.id.ed_remark, "field 'edRemark'");
    // Bound for the click only; the view reference is used just to attach the listener.
    view = (View) finder.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind(T target) {
    // Only fields are cleared; the listeners set in bind stay attached to tv_right and ll_back.
    target.tvTitle = null;
    target.tvRight = null;
    target.edShop = null;
    target.edTel = null;
    target.cbPickTime = null;
    target.llPickTime = null;
    target.cbEatingNumber = null;
    target.llEatingNumber = null;
    target.cbWating = null;
    target.llQrcode = null;
    target.cbQrcode = null;
    target.llWating = null;
    target.edRemark = null;
  }
}
