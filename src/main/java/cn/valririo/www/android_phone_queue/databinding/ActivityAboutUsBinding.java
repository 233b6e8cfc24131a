/*
 * Implements ViewBinding for a LinearLayout-rooted layout; getRoot returns the stored root field
 * and no child views are bound.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityAboutUsBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
