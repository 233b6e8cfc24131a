/*
 * Binds the item_food_queue_table_type layout: inflate builds the view tree and passes its root to
 * bind, which looks up the check, name and waiting text views by ID and wraps them with the root
 * LinearLayout. The lookups run in a fixed order, and the first missing ID ends the search and is
 * reported in a NullPointerException.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public final class ItemFoodQueueTableTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout root;

  @NonNull
  public final AppCompatTextView checkTv;

  @NonNull
  public final AppCompatTextView nameTv;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final AppCompatTextView waitingTv;

  private ItemFoodQueueTableTypeBinding(@NonNull LinearLayout root,
      @NonNull AppCompatTextView checkTv, @NonNull AppCompatTextView nameTv,
      @NonNull LinearLayout layout, @NonNull AppCompatTextView waitingTv) {
    this.root = root;
    this.checkTv = checkTv;
    this.nameTv = nameTv;
    this.layout = layout;
    this.waitingTv = waitingTv;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ItemFoodQueueTableTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the new root rather than the parent, and
    // bind needs that root; attaching is left to the explicit addView below.
    View root = inflater.inflate(R.layout.item_food_queue_table_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFoodQueueTableTypeBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so when break leaves the block, id holds the view that
    // was not found; for example, a missing name_tv leaves id at R.id.name_tv.
    missingId: {
      id = R.id.check_tv;
      AppCompatTextView checkTv = ViewBindings.findChildViewById(rootView, id);
      if (checkTv == null) {
        break missingId;
      }

      id = R.id.name_tv;
      AppCompatTextView nameTv = ViewBindings.findChildViewById(rootView, id);
      if (nameTv == null) {
        break missingId;
      }

      // layout is the root view itself cast to LinearLayout, so layout and getRoot refer to the
      // same object.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.waiting_tv;
      AppCompatTextView waitingTv = ViewBindings.findChildViewById(rootView, id);
      if (waitingTv == null) {
        break missingId;
      }

      return new ItemFoodQueueTableTypeBinding((LinearLayout) rootView, checkTv, nameTv, layout,
          waitingTv);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
