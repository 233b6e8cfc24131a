/*
 * Wraps a ConstraintLayout as the root view of a ViewBinding; getRoot returns the private root
 * field as it is stored.
 */
package cn.valririo.www.android_phone_queue.databinding;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutSignedNumberKeyboardBinding implements ViewBinding {
  @NonNull
  private ConstraintLayout root;

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return root;
  }
}
