/*
 * Wires five views of the search screen into fields of the activity by resource id, and clears
 * those fields again on unbind. bind finds each view through the finder's required lookup and then
 * casts it to the field's type. The quoted description names the field, so an error about a
 * missing view or a wrong type points at the right one.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class KeyBoardActivity$$ViewBinder<T extends cn.valririo.www.android_phone_queue.activity.KeyBoardActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerView'");
    target.recyclerView = (RecyclerView) finder.castView(view, R.id.recyclerview, "field 'recyclerView'");
    view = (View) finder.findRequiredView(source, R.id.rl_keyboard, "field 'rl_keyboard'");
    target.rl_keyboard = (RelativeLayout) finder.castView(view, R.id.rl_keyboard, "field 'rl_keyboard'");
    view = (View) finder.findRequiredView(source, R.id.ll_bar, "field 'llBar'");
    target.llBar = (LinearLayout) finder.castView(view, R.id.ll_bar, "field 'llBar'");
    view = (View) finder.findRequiredView(source, R.id.ed_main_search, "field 'edMianSearch'");
    target.edMianSearch = (EditText) finder.castView(view, R.id.ed_main_search, "field 'edMianSearch'");
    view = (View) finder.findRequiredView(source, R.id.ll_back, "field 'll_back'");
    target.ll_back = (LinearLayout) finder.castView(view, R.id.ll_back, "field 'll_back'");
  }

  @Override
  public void unbind(T target) {
    // Nulls every field set in bind, so the activity stops holding its views once
    // ButterKnife.unbind runs from onDestroy.
    target.recyclerView = null;
    target.rl_keyboard = null;
    target.llBar = null;
    target.edMianSearch = null;
    target.ll_back = null;
  }
}
