/*
 * Binds the food_tablayout_item layout, whose RelativeLayout root holds two required text views,
 * tvMessageCount and tvTitle. inflate builds the tree and passes it to bind, which finds both
 * children by id before the private constructor runs, so an instance never holds a null view. A
 * missing child makes bind throw an exception that names that id.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * An object to hold references to the non-null views within a layout.
 */
public final class FoodTablayoutItemBinding implements ViewBinding {
    @NonNull private final RelativeLayout root;

    public final @NonNull AppCompatTextView tvMessageCount;

    public final @NonNull AppCompatTextView tvTitle;

    private FoodTablayoutItemBinding(@NonNull RelativeLayout root,
                                     @NonNull AppCompatTextView tvMessageCount, @NonNull AppCompatTextView tvTitle) {
        this.root = root;
        this.tvMessageCount = tvMessageCount;
        this.tvTitle = tvTitle;
    }

    @Override
    public @NonNull RelativeLayout getRoot() {
        return root;
    }

    public static @NonNull FoodTablayoutItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static @NonNull FoodTablayoutItemBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so the item root itself is returned; when attachToParent is
        // true the root is added to parent, which must then be non-null.
        View root = inflater.inflate(R.layout.food_tablayout_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static @NonNull FoodTablayoutItemBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first one missing is reported by its id.
        int id;
        // Lookups run in field order, tv_message_count first, so if both views are absent only
        // tv_message_count is named in the exception.
        missingId: {
            id = R.id.tv_message_count;
            AppCompatTextView tvMessageCount = ViewBindings.findChildViewById(rootView, id);
            if (tvMessageCount == null) {
                break missingId;
            }

            id = R.id.tv_title;
            AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout; otherwise a
            // ClassCastException is thrown instead of the missing-view exception.
            return new FoodTablayoutItemBinding((RelativeLayout) rootView, tvMessageCount, tvTitle);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
