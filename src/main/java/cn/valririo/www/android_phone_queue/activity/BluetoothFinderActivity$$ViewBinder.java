/*
 * Binds the Bluetooth printer screen's views by id into the activity's fields and clears them
 * again on unbind. Unlike the account binder, it attaches no listeners; the activity sets its own
 * click handlers in onCreate after binding. The fields may only be used between bind and unbind.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class BluetoothFinderActivity$$ViewBinder<T extends BluetoothFinderActivity> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(ButterKnife.Finder finder, T target, Object source) {
    View view;
    // Each lookup fails with the quoted description if the id is not in the inflated layout.
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_right, "field 'tvRight'");
    target.tvRight = finder.castView(view, R.id.tv_right, "field 'tvRight'");
    view = finder.findRequiredView(source, R.id.ll_back, "field 'llBack'");
    target.llBack = finder.castView(view, R.id.ll_back, "field 'llBack'");
    // castView casts to the field's type, so a view with this id that is not a CheckBox fails at
    // bind time.
    view = finder.findRequiredView(source, R.id.switch_cb, "field 'switchCb'");
    target.switchCb = finder.castView(view, R.id.switch_cb, "field 'switchCb'");
    view = finder.findRequiredView(source, R.id.scan_str_tv, "field 'scanStrTv'");
    target.scanStrTv = finder.castView(view, R.id.scan_str_tv, "field 'scanStrTv'");
    view = finder.findRequiredView(source, R.id.paired_ll, "field 'pairedLl'");
    target.pairedLl = finder.castView(view, R.id.paired_ll, "field 'pairedLl'");
    view = finder.findRequiredView(source, R.id.bond_list, "field 'bondList'");
    target.bondList = finder.castView(view, R.id.bond_list, "field 'bondList'");
    view = finder.findRequiredView(source, R.id.bonded_devices_ll, "field 'bondedDevicesLl'");
    target.bondedDevicesLl = finder.castView(view, R.id.bonded_devices_ll, "field 'bondedDevicesLl'");
  }

  @Override
  public void unbind(T target) {
    // Once these are null, any handler still reading these fields would get null.
    target.tvTitle = null;
    target.tvRight = null;
    target.llBack = null;
    target.switchCb = null;
    target.scanStrTv = null;
    target.pairedLl = null;
    target.bondList = null;
    target.bondedDevicesLl = null;
  }
}
