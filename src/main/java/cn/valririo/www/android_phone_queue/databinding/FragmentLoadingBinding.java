/*
 * Wraps a ProgressBar as the root view of a ViewBinding; getRoot returns the private root field
 * unchanged.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class FragmentLoadingBinding implements ViewBinding {
  @NonNull
  private ProgressBar root;

  @Override
  @NonNull
  public ProgressBar getRoot() {
    return root;
  }
}
