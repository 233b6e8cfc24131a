/*
 * Wires PrintPreviewActivity's views to the inflated layout. bind looks up each of ten ids in
 * source through the finder, casts each view to its field's declared type, stores it on target,
 * and hooks clicks on the back row to onViewClicked. unbind clears the same ten fields, so it is
 * meant to follow a bind on the same target.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class PrintPreviewActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.PrintPreviewActivity> implements butterknife.ButterKnife.ViewBinder<T> {
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description instead of returning null when an id is
    // absent, so a layout that lacks any of these ids stops bind at that lookup.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    // The debouncing listener collapses rapid repeated taps, so one burst of clicks on the back
    // row reaches onViewClicked once rather than several times.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.tv_shop, "field 'tvShop'");
    target.tvShop = finder.castView(view, R.id.tv_shop, "field 'tvShop'");
    view = finder.findRequiredView(source, R.id.tv_eating_number, "field 'tvEatingNumber'");
    target.tvEatingNumber = finder.castView(view, R.id.tv_eating_number, "field 'tvEatingNumber'");
    view = finder.findRequiredView(source, R.id.tv_pick_time, "field 'tvPickTime'");
    target.tvPickTime = finder.castView(view, R.id.tv_pick_time, "field 'tvPickTime'");
    view = finder.findRequiredView(source, R.id.tv_tel, "field 'tvTel'");
    target.tvTel = finder.castView(view, R.id.tv_tel, "field 'tvTel'");
    view = finder.findRequiredView(source, R.id.tv_remark, "field 'tvRemark'");
    target.tvRemark = finder.castView(view, R.id.tv_remark, "field 'tvRemark'");
    view = finder.findRequiredView(source, R.id.tv_welcome, "field 'tvWelcome'");
    target.tvWelcome = finder.castView(view, R.id.tv_welcome, "field 'tvWelcome'");
    view = finder.findRequiredView(source, R.id.tv_project, "field 'tvProject'");
    target.tvProject = finder.castView(view, R.id.tv_project, "field 'tvProject'");
  }

  /**
   * Only the fields are nulled here; the click listener that bind set on the ll_back view stays
   * attached to that view.
   */
  @Override public void unbind(T target) {
    target.tvTitle = null;
    target.tvRight = null;
    target.llBack = null;
    target.tvShop = null;
    target.tvEatingNumber = null;
    target.tvPickTime = null;
    target.tvTel = null;
    target.tvRemark = null;
    target.tvWelcome = null;
    target.tvProject = null;
  }
}
