/*
 * Implements ViewBinding around a single LinearLayout root field that getRoot returns; no other
 * views are held.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ActivityCallNumberVoiceBinding implements ViewBinding {
  @NonNull
  private LinearLayout rootView;

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
