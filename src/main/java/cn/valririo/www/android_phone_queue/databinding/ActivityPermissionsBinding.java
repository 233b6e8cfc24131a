package cn.valririo.www.android_phone_queue.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * An object to hold references to the non-null views within a layout.
 */
public final class ActivityPermissionsBinding implements ViewBinding {
    @NonNull private View root;

    /**
     * Root is typed only as View; callers must cast for more.
     */
    @Override
    public @NonNull View getRoot() {
        return root;
    }
}
