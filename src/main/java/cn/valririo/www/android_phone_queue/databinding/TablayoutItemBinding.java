/*
 * Implements ViewBinding for a call-screen tab item with a RelativeLayout root; getRoot returns
 * the stored rootView field and binds nothing else.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * 呼号 叫号页面的tablayout item
 */
@SuppressWarnings("all")
public final class TablayoutItemBinding implements ViewBinding {
  @NonNull
  private RelativeLayout rootView;

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }
}
