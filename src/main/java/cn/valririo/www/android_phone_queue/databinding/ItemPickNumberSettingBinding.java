/*
 * Wraps a RelativeLayout as the root view of a ViewBinding; getRoot hands back the private root
 * field unchanged.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ItemPickNumberSettingBinding implements ViewBinding {
  @NonNull
  private RelativeLayout root;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return root;
  }
}
