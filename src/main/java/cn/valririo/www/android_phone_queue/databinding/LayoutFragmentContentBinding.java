/*
 * Wraps a SwipeRefreshLayout as the root view of a ViewBinding; getRoot returns the private root
 * field as it is stored.
 */
package cn.valririo.www.android_phone_queue.databinding;

import androidx.annotation.NonNull;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;

public final class LayoutFragmentContentBinding implements ViewBinding {
  @NonNull
  private SwipeRefreshLayout root;

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return root;
  }
}
