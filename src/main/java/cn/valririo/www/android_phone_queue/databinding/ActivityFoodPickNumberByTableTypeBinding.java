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

/**
 * Typed access to the table-type pick number screen: navigation, phone entry, the number keyboard
 * and the table type list. Every field is checked as non-null when bound.
 */
public final class ActivityFoodPickNumberByTableTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView backIcon;

  @NonNull
  public final AppCompatTextView cancelText;

  @NonNull
  public final ScrollView contentScroll;

  @NonNull
  public final SignedNumberKeyboardLayout numberKeyboard;

  @NonNull
  public final AppCompatTextView okText;

  @NonNull
  public final AppCompatTextView phoneClearText;

  @NonNull
  public final LinearLayout phoneLayout;

  @NonNull
  public final AppCompatTextView phoneText;

  @NonNull
  public final LinearLayout tableTypeList;

  private ActivityFoodPickNumberByTableTypeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView backIcon, @NonNull AppCompatTextView cancelText,
      @NonNull ScrollView contentScroll, @NonNull SignedNumberKeyboardLayout numberKeyboard,
      @NonNull AppCompatTextView okText, @NonNull AppCompatTextView phoneClearText,
      @NonNull LinearLayout phoneLayout, @NonNull AppCompatTextView phoneText,
      @NonNull LinearLayout tableTypeList) {
    this.rootView = rootView;
    this.backIcon = backIcon;
    this.cancelText = cancelText;
    this.contentScroll = contentScroll;
    this.numberKeyboard = numberKeyboard;
    this.okText = okText;
    this.phoneClearText = phoneClearText;
    this.phoneLayout = phoneLayout;
    this.phoneText = phoneText;
    this.tableTypeList = tableTypeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFoodPickNumberByTableTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFoodPickNumberByTableTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached, so a given parent only supplies layout params until it is added
    // below. attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_food_pick_number_by_table_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFoodPickNumberByTableTypeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back_tv;
      AppCompatImageView backIcon = ViewBindings.findChildViewById(rootView, id);
      if (backIcon == null) {
        break missingId;
      }

      id = R.id.cancel_tv;
      AppCompatTextView cancelText = ViewBindings.findChildViewById(rootView, id);
      if (cancelText == null) {
        break missingId;
      }

      id = R.id.content_sv;
      ScrollView contentScroll = ViewBindings.findChildViewById(rootView, id);
      if (contentScroll == null) {
        break missingId;
      }

      id = R.id.number_keyboard_layout;
      SignedNumberKeyboardLayout numberKeyboard = ViewBindings.findChildViewById(rootView, id);
      if (numberKeyboard == null) {
        break missingId;
      }

      id = R.id.ok_tv;
      AppCompatTextView okText = ViewBindings.findChildViewById(rootView, id);
      if (okText == null) {
        break missingId;
      }

      id = R.id.phone_clear_tv;
      AppCompatTextView phoneClearText = ViewBindings.findChildViewById(rootView, id);
      if (phoneClearText == null) {
        break missingId;
      }

      id = R.id.phone_ll;
      LinearLayout phoneLayout = ViewBindings.findChildViewById(rootView, id);
      if (phoneLayout == null) {
        break missingId;
      }

      id = R.id.phone_tv;
      AppCompatTextView phoneText = ViewBindings.findChildViewById(rootView, id);
      if (phoneText == null) {
        break missingId;
      }

      id = R.id.table_type_list_ll;
      LinearLayout tableTypeList = ViewBindings.findChildViewById(rootView, id);
      if (tableTypeList == null) {
        break missingId;
      }

      return new ActivityFoodPickNumberByTableTypeBinding((LinearLayout) rootView, backIcon,
          cancelText, contentScroll, numberKeyboard, okText, phoneClearText, phoneLayout,
          phoneText, tableTypeList);
    }
    // id holds the failed lookup. For example, if phone_ll is absent, the message names it and
    // later views are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
