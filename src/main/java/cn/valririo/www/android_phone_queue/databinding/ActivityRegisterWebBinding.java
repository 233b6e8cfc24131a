package cn.valririo.www.android_phone_queue.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * An object to hold references to the non-null views within a layout.
 */
public final class ActivityRegisterWebBinding implements ViewBinding {
    @NonNull private RelativeLayout root;

    /**
     * Returns the root typed as RelativeLayout, so callers need no cast.
     */
    @Override
    public @NonNull RelativeLayout getRoot() {
        return root;
    }
}
