/*
 * Implements ViewBinding for the loading-style toast with a LinearLayout root; getRoot returns the
 * stored rootView field and binds nothing else.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * toast loading 样式
 */
@SuppressWarnings("all")
public final class ToastRefreshBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
