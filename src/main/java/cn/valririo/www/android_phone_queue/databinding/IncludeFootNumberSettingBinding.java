/*
 * Wraps a LinearLayout as the root view of a ViewBinding; getRoot hands back the private root
 * field unchanged.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class IncludeFootNumberSettingBinding implements ViewBinding {
  @NonNull
  private LinearLayout root;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }
}
