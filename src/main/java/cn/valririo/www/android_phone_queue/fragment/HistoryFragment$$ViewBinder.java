/*
 * Binds a HistoryFragment's six view fields to views looked up by id in the source, and wires the
 * search and setting image views so their clicks reach the target's onViewClicked through a
 * debouncing listener. unbind clears the same six fields, so the fragment holds no view references
 * once its view is gone.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import com.google.android.material.tabs.TabLayout;

public class HistoryFragment$$ViewBinder<T extends HistoryFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // findRequiredView treats the id as mandatory and uses the description string to report a
    // missing view. castView then converts the found view to the field's type.
    target.edMainSearch = finder.castView((View) finder.findRequiredView(source, R.id.ed_main_search, "field 'edMainSearch'"), R.id.ed_main_search, "field 'edMainSearch'");
    View view;
    view = finder.findRequiredView(source, R.id.iv_play, "field 'ivSearch' and method 'onViewClicked'");
    target.ivSearch = finder.castView(view, R.id.iv_play, "field 'ivSearch'");
    // Both click listeners pass the clicked View to the same target method, which tells them apart
    // by its id. DebouncingOnClickListener drops repeated clicks that arrive in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tabLayout = finder.castView((View) finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'"), R.id.tabLayout, "field 'tabLayout'");
    target.mViewpager = finder.castView((View) finder.findRequiredView(source, R.id.pager, "field 'mViewpager'"), R.id.pager, "field 'mViewpager'");
    target.recyclerView = finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'"), R.id.recyclerview, "field 'recyclerView'");
  }

  @Override
  public void unbind(T target) {
    // These are the same fields that bind sets. HistoryFragment.onDestroyView reaches this method
    // through ButterKnife.unbind.
    target.edMainSearch = null;
    target.ivSearch = null;
    target.ivSetting = null;
    target.tabLayout = null;
    target.mViewpager = null;
    target.recyclerView = null;
  }
}
