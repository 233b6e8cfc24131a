/*
 * Wires the voice-list screen to its layout. bind looks up the title text view and the recycler
 * view by id and stores them on the activity. It then hooks three clickable views to the
 * activity's single onViewClicked handler, which tells them apart by view id. unbind clears only
 * the two stored view fields, and the click listeners stay on their views.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class BroadCastVoiceActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.BroadCastVoiceActivity>
  implements ButterKnife.ViewBinder<T>
{
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source)
  {
    View view;
    // findRequiredView fails with the quoted field description if the id is absent from the
    // content view, so every id listed here must exist in the layout.
    view = (View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = (TextView) finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.ll_back, "method 'onViewClicked'");
    // DebouncingOnClickListener collapses rapid repeated taps, so a burst of taps reaches
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) { 
        target.onViewClicked(v);
      }}
    );
    view = (View) finder.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(
        View v
      ) { 
        target.onViewClicked(v);
      }}
    );
    view = (View) finder.findRequiredView(source, R.id.ll_text_record, "method 'onViewClicked'");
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
    target.recyclerView = null;
  }
}
