/*
 * Typed access to the activity_food_pick_number_by_table_type layout. inflate creates the layout
 * and bind checks it. bind looks up nine required children in a fixed order under a LinearLayout
 * root: back button, cancel and ok texts, a scroll view, a SignedNumberKeyboardLayout, phone row
 * and text views, and the table-type list. It returns one instance holding them all. The first
 * view that cannot be found stops the lookup, and its resource name is reported in a
 * NullPointerException.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.SignedNumberKeyboardLayout;

public final class ActivityFoodPickNumberByTableTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backTv;

  @NonNull
  public final AppCompatTextView cancelTv;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final SignedNumberKeyboardLayout numberKeyboard;

  @NonNull
  public final AppCompatTextView okTv;

  @NonNull
  public final AppCompatTextView phoneClearTv;

  @NonNull
  public final LinearLayout phoneLl;

  @NonNull
  public final AppCompatTextView phoneText;

  @NonNull
  public final LinearLayout tableTypeListLl;

  /**
   * Private; reached only from bind after every one of the nine lookups has succeeded, so no field
   * is ever null.
   */
  private ActivityFoodPickNumberByTableTypeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backTv, @NonNull AppCompatTextView cancelTv,
      @NonNull ScrollView contentScroll, @NonNull SignedNumberKeyboardLayout numberKeyboard,
      @NonNull AppCompatTextView okTv, @NonNull AppCompatTextView phoneClearTv,
      @NonNull LinearLayout phoneLl, @NonNull AppCompatTextView phoneText,
      @NonNull LinearLayout tableTypeListLl) {
    this.rootView = rootView;
    this.backTv = backTv;
    this.cancelTv = cancelTv;
    this.contentScroll = contentScroll;
    this.numberKeyboard = numberKeyboard;
    this.okTv = okTv;
    this.phoneClearTv = phoneClearTv;
    this.phoneLl = phoneLl;
    this.phoneText = phoneText;
    this.tableTypeListLl = tableTypeListLl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFoodPickNumberByTableTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFoodPickNumberByTableTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated detached and added to parent only when attachToParent is true, in
    // which case parent must not be null.
    View root = inflater.inflate(R.layout.activity_food_pick_number_by_table_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFoodPickNumberByTableTypeBinding bind(@NonNull View rootView) {
    // Updated before each lookup, so on failure it still holds the id that returned null.
    int id;
    // Views are checked in declaration order. If both cancel_tv and ok_tv were absent, the error
    // names cancel_tv because it is looked up first.
    missingId: {
      id = R.id.back_tv;
      AppCompatImageView backTv = ViewBindings.findChildViewById(rootView, id);
      if (backTv == null) {
        break missingId;
      }

      id = R.id.cancel_tv;
      AppCompatTextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      // Some field names differ from their ids: content_sv binds contentScroll,
      // number_keyboard_layout binds numberKeyboard and phone_tv binds phoneText.
      id = R.id.content_sv;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.number_keyboard_layout;
      // findChildViewById returns the view typed as the declared class, so the view with this id
      // must be a SignedNumberKeyboardLayout.
      SignedNumberKeyboardLayout numberKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (numberKeyboard == null) {
        break missingId;
      }

      id = R.id.ok_tv;
      AppCompatTextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      id = R.id.phone_clear_tv;
      AppCompatTextView phoneClearTv = ViewBindings.findChildViewById(rootView, id);
      if (phoneClearTv == null) {
        break missingId;
      }

      id = R.id.phone_ll;
      LinearLayout phoneLl = ViewBindings.findChildViewById(rootView, id);
      if (phoneLl == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      AppCompatTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.table_type_list_ll;
      LinearLayout tableTypeListLl = ViewBindings.findChildViewById(rootView, id);
      if (tableTypeListLl == null) {
        break missingId;
      }

      // The root is cast to LinearLayout; a layout with a different root type fails here with
      // ClassCastException.
      return new ActivityFoodPickNumberByTableTypeBinding((LinearLayout) rootView, backTv,
          cancelTv, contentScroll, numberKeyboard, okTv, phoneClearTv, phoneLl,
          phoneText, tableTypeListLl);
    }
    // Reached only by a break; the message is "Missing required view with ID: " followed by the
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
