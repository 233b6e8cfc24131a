/*
 * Butter Knife binder that fills the Bluetooth list row holder's three view fields from the row
 * layout and clears them again on unbind.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

// Generated code from Butter Knife. Do not modify!
public class AdapterBluetooth$ViewHolder$$ViewBinder<T extends cn.valririo.www.android_phone_queue.adapter.AdapterBluetooth.ViewHolder> implements ButterKnife.ViewBinder<T> {
  /**
   * Each field is looked up by id as a required view and then cast to the field's type; a layout
   * without one of these ids makes binding fail.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.icon_iv, "field 'iconIv'");
    target.iconIv = finder.castView(view, R.id.icon_iv, "field 'iconIv'");
    view = finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'");
    target.nameTv = finder.castView(view, R.id.name_tv, "field 'nameTv'");
    view = finder.findRequiredView(source, R.id.select_iv, "field 'selectIv'");
    target.selectIv = finder.castView(view, R.id.select_iv, "field 'selectIv'");
  }

  /**
   * Drops the view references so the holder no longer points at the row's views.
   */
  @Override public void unbind(T target) {
    target.iconIv = null;
    target.nameTv = null;
    target.selectIv = null;
  }
}
