package cn.valririo.www.android_phone_queue.databinding;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

/**
 * An object to hold references to the non-null views within a layout.
 */
public final class ActivityMainBinding implements ViewBinding {
    @NonNull private DrawerLayout root;

    /**
     * Returns the root typed as DrawerLayout, so callers need no cast.
     */
    @Override
    public @NonNull DrawerLayout getRoot() {
        return root;
    }
}
