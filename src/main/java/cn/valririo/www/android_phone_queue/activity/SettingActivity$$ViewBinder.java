/*
 * Connects the settings screen's layout views to the activity's fields and sends clicks on four of
 * them to the activity's single onViewClicked handler. bind looks up each id in the source with
 * findRequiredView, which throws when the layout lacks that view, then casts it to the field's
 * type. Each clickable view also gets a click listener. unbind nulls the same ten fields, so the
 * activity holds no view references after teardown. bind has to run after the content view is set,
 * because it searches the inflated hierarchy.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class SettingActivity$$ViewBinder<T extends SettingActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for each clickable view, so the instance stored in the field is the same
    // one that receives the listener.
    View view;
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack' and method 'onViewClicked'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    // DebouncingOnClickListener ignores a second tap that arrives while a previous click is still
    // pending, so a quick double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvTitle = finder.castView(finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = finder.findRequiredView(source, R.id.ll_table_setting, "field 'llTableSetting' and method 'onViewClicked'");
    target.llTableSetting = finder.castView(view, R.id.ll_table_setting, "field 'llTableSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // Views without click handling are found and cast in one expression; no local is needed.
    target.toggleAllowQueueRemote = finder.castView(finder.findRequiredView(source, R.id.toggle_allow_queue_remote, "field 'toggleAllowQueueRemote'"), R.id.toggle_allow_queue_remote, "field 'toggleAllowQueueRemote'");
    target.togglePicknumberTogether = finder.castView(finder.findRequiredView(source, R.id.toggle_picknumber_together, "field 'togglePicknumberTogether'"), R.id.toggle_picknumber_together, "field 'togglePicknumberTogether'");
    target.edPicknumberTogetherNum = finder.castView(finder.findRequiredView(source, R.id.ed_picknumber_together_num, "field 'edPicknumberTogetherNum'"), R.id.ed_picknumber_together_num, "field 'edPicknumberTogetherNum'");
    target.rlTogetherPick = finder.castView(finder.findRequiredView(source, R.id.rl_together_pick, "field 'rlTogetherPick'"), R.id.rl_together_pick, "field 'rlTogetherPick'");
    view = finder.findRequiredView(source, R.id.ll_project_setting, "field 'llProjectSetting' and method 'onViewClicked'");
    target.llProjectSetting = finder.castView(view, R.id.ll_project_setting, "field 'llProjectSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.togglePayRemote = finder.castView(finder.findRequiredView(source, R.id.toggle_pay_remote, "field 'togglePayRemote'"), R.id.toggle_pay_remote, "field 'togglePayRemote'");
  }

  @Override
  public void unbind(T target) {
    // Every field set in bind is cleared here, in the same set.
    target.llBack = null;
    target.tvTitle = null;
    target.tvRight = null;
    target.llTableSetting = null;
    target.toggleAllowQueueRemote = null;
    target.togglePicknumberTogether = null;
    target.edPicknumberTogetherNum = null;
    target.rlTogetherPick = null;
    target.llProjectSetting = null;
    target.togglePayRemote = null;
  }
}
