package cn.valririo.www.android_phone_queue.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * An object to hold references to the non-null views within a layout.
 */
public final class ActivityIndustryChoiceBinding implements ViewBinding {
    @NonNull private LinearLayout root;

    /**
     * Returns the root typed as LinearLayout, so callers need no cast.
     */
    @Override
    public @NonNull LinearLayout getRoot() {
        return root;
    }
}
