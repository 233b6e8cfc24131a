/*
 * Wires the food project settings screen. The back layout is stored in ll_back and also forwards
 * clicks, the recycler view is stored, and the right-hand text view forwards clicks without being
 * stored. Both clickable views reach onViewClicked, which separates them by id, and unbind clears
 * the two stored fields.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class FoodProjectSettingActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.FoodProjectSettingActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // A missing ll_back id fails here with the quoted description, before the recycler view is
    // looked up.
    view = (View) finder.findRequiredView(source, R.id.ll_back, "field 'll_back' and method 'onViewClicked'");
    target.ll_back = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'll_back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) { 
        target.onViewClicked(v);
      }}
    );
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'");
    target.recyclerview = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerview'");
    view = (View) finder.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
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
    target.ll_back = null;
    target.recyclerview = null;
  }
}
