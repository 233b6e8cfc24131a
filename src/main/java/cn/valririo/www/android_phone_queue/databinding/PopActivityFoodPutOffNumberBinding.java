/*
 * Wraps a FrameLayout as the root view of a ViewBinding; getRoot hands back the private root field
 * unchanged.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PopActivityFoodPutOffNumberBinding implements ViewBinding {
  @NonNull
  private FrameLayout root;

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }
}
