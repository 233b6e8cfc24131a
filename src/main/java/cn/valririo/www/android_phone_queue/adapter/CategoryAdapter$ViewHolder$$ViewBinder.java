/*
 * Butter Knife binder that fills the category row holder's sub-category icon, name and count views
 * by id, and nulls them on unbind.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

// Generated code from Butter Knife. Do not modify!
public class CategoryAdapter$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_queue.adapter.CategoryAdapter.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each lookup is a required view followed by a cast to the field's type; a missing id makes
   * binding fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
    target.hasSubCtgIv = finder.castView(view, R.id.has_sub_ctg_iv, "field 'hasSubCtgIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.num_tv, "field 'numTv'");
    target.numTv = finder.castView(view, R.id.num_tv, "field 'numTv'");
  }

  @Override public void unbind(T target) {
    target.hasSubCtgIv = null;
    target.nameTv = null;
    target.numTv = null;
  }
}
