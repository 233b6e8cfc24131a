/*
 * Connects Regist2Activity's annotated fields and its click handler to the views of an inflated
 * layout. bind looks up each view by id through the finder, casts it to the field's declared type
 * and stores it on the target. It also wraps clicks on five views in a debouncing listener that
 * forwards to the target's single onClick. unbind clears the same fields, so bind must run before
 * the activity touches them.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * Typed on T, so any subclass of Regist2Activity is bound with the same lookups.
 */
public class Regist2Activity$$ViewBinder<T extends Regist2Activity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView treats every id as mandatory, and the quoted text names the field or method
   * that needed it, for use in the failure message.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.store_name_et, "field 'storeNameEt'");
    target.storeNameEt = finder.castView(view, R.id.store_name_et, "field 'storeNameEt'");
    view = finder.findRequiredView(source, R.id.email_et, "field 'emailEt'");
    target.emailEt = finder.castView(view, R.id.email_et, "field 'emailEt'");
    view = finder.findRequiredView(source, R.id.industry_tv, "field 'industryTv'");
    target.industryTv = finder.castView(view, R.id.industry_tv, "field 'industryTv'");
    view = finder.findRequiredView(source, R.id.industry_ll, "field 'industryLl' and method 'onClick'");
    target.industryLl = finder.castView(view, R.id.industry_ll, "field 'industryLl'");
    // DebouncingOnClickListener drops clicks that come too close after an accepted one, so a quick
    // double tap on the industry row is handled once. The anonymous listener captures target,
    // which is why target is final.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.city_tv, "field 'cityTv'");
    target.cityTv = finder.castView(view, R.id.city_tv, "field 'cityTv'");
    view = finder.findRequiredView(source, R.id.city_ll, "field 'cityLl' and method 'onClick'");
    target.cityLl = finder.castView(view, R.id.city_ll, "field 'cityLl'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.address_et, "field 'addressEt'");
    target.addressEt = finder.castView(view, R.id.address_et, "field 'addressEt'");
    // The confirm control goes through the same shared onClick as the other clickable views, and
    // onClick tells them apart by view id.
    view = finder.findRequiredView(source, R.id.ok_tv, "field 'okTv' and method 'onClick'");
    target.okTv = finder.castView(view, R.id.ok_tv, "field 'okTv'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.detail_ll, "field 'detailLl'");
    target.detailLl = finder.castView(view, R.id.detail_ll, "field 'detailLl'");
    view = finder.findRequiredView(source, R.id.selector_title_tv, "field 'selectorTitleTv'");
    target.selectorTitleTv = finder.castView(view, R.id.selector_title_tv, "field 'selectorTitleTv'");
    view = finder.findRequiredView(source, R.id.finish_btn, "field 'finishBtn' and method 'onClick'");
    target.finishBtn = finder.castView(view, R.id.finish_btn, "field 'finishBtn'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
    view = finder.findRequiredView(source, R.id.level_1_ls, "field 'level1Ls'");
    target.level1Ls = finder.castView(view, R.id.level_1_ls, "field 'level1Ls'");
    // dv1 and dv2 are plain View fields, so no cast is needed and the found view is assigned
    // directly.
    view = finder.findRequiredView(source, R.id.dv1, "field 'dv1'");
    target.dv1 = view;
    view = finder.findRequiredView(source, R.id.level_2_ls, "field 'level2Ls'");
    target.level2Ls = finder.castView(view, R.id.level_2_ls, "field 'level2Ls'");
    view = finder.findRequiredView(source, R.id.dv2, "field 'dv2'");
    target.dv2 = view;
    view = finder.findRequiredView(source, R.id.level_3_ls, "field 'level3Ls'");
    target.level3Ls = finder.castView(view, R.id.level_3_ls, "field 'level3Ls'");
    view = finder.findRequiredView(source, R.id.selector_ll, "field 'selectorLl'");
    target.selectorLl = finder.castView(view, R.id.selector_ll, "field 'selectorLl'");
    // close_ib has no field, only a click listener, so unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.close_ib, "method 'onClick'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.onClick(view);
      }
    });
  }

  /**
   * Nulls every bound field so the target no longer holds the views; the click listeners set in
   * bind stay attached to the views themselves.
   */
  @Override public void unbind(T target) {
    target.storeNameEt = null;
    target.emailEt = null;
    target.industryTv = null;
    target.industryLl = null;
    target.cityTv = null;
    target.cityLl = null;
    target.addressEt = null;
    target.okTv = null;
    target.detailLl = null;
    target.selectorTitleTv = null;
    target.finishBtn = null;
    target.level1Ls = null;
    target.dv1 = null;
    target.level2Ls = null;
    target.dv2 = null;
    target.level3Ls = null;
    target.selectorLl = null;
  }
}
