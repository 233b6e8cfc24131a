/*
 * Connects PickNumberFragment's view fields to the views in its layout and sends clicks on two of
 * them to the fragment. bind looks up each view by id in source, casts it to the field's type and
 * stores it on the target. unbind clears the same eight fields, so it only makes sense after a
 * bind on the same target.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.ProjectChooseView;

public class PickNumberFragment$$ViewBinder<T extends cn.valririo.www.android_phone_queue.fragment.PickNumberFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description when the id is missing from source, so a
    // layout lacking any of these ids stops binding at that view.
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
    // Clicks go through ButterKnife's debouncing listener, which filters rapid repeat taps before
    // onViewClicked runs. The settings icon and the project row share that handler, which tells
    // them apart by view id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.ed_eating_num, "field 'edEatingNum'");
    target.edEatingNum = finder.castView(view, R.id.ed_eating_num, "field 'edEatingNum'");
    view = finder.findRequiredView(source, R.id.ed_tel, "field 'edTel'");
    target.edTel = finder.castView(view, R.id.ed_tel, "field 'edTel'");
    view = finder.findRequiredView(source, R.id.ll_eating_numer, "field 'llEatingNumer'");
    target.llEatingNumer = finder.castView(view, R.id.ll_eating_numer, "field 'llEatingNumer'");
    view = finder.findRequiredView(source, R.id.ll_tel, "field 'llTel'");
    target.llTel = finder.castView(view, R.id.ll_tel, "field 'llTel'");
    view = finder.findRequiredView(source, R.id.ll_project, "field 'llProject' and method 'onViewClicked'");
    target.llProject = finder.castView(view, R.id.ll_project, "field 'llProject'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.projectname_tv, "field 'projectnameTv'");
    target.projectnameTv = finder.castView(view, R.id.projectname_tv, "field 'projectnameTv'");
    view = finder.findRequiredView(source, R.id.projectchoose_view, "field 'projectChooseView'");
    target.projectChooseView = finder.castView(view, R.id.projectchoose_view, "field 'projectChooseView'");
  }

  @Override
  public void unbind(T target) {
    // Drops the fragment's references to the bound views. The click listeners set in bind stay
    // attached to the views themselves.
    target.ivSetting = null;
    target.edEatingNum = null;
    target.edTel = null;
    target.llEatingNumer = null;
    target.llTel = null;
    target.llProject = null;
    target.projectnameTv = null;
    target.projectChooseView = null;
  }
}
