/*
 * Implements ViewBinding for the toolbar layout with a RelativeLayout root; getRoot returns the
 * stored rootView field and binds nothing else.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

@SuppressWarnings("all")
public final class ToolbarLayoutBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
