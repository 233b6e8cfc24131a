/*
 * Binds the pop_activity_food_pick_number layout, a FrameLayout holding title, cancel and OK text
 * views, two FormEditText fields and a SignedNumberKeyboardLayout. Both inflate overloads build
 * the tree, optionally add it to a parent and hand the root to bind. bind finds all six child
 * views by ID in a fixed order and constructs the binding. The first view not found ends the
 * search and raises a NullPointerException naming its resource.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.SignedNumberKeyboardLayout;

import com.andreabaccega.widget.FormEditText;

public final class PopActivityFoodPickNumberBinding implements ViewBinding {
  @NonNull
  private final FrameLayout root;

  @NonNull
  public final AppCompatTextView cancelTv;

  @NonNull
  public final FormEditText numberEt;

  @NonNull
  public final SignedNumberKeyboardLayout numberKeyboardLayout;

  @NonNull
  public final AppCompatTextView okTv;

  @NonNull
  public final FormEditText telEt;

  @NonNull
  public final AppCompatTextView titleTv;

  private PopActivityFoodPickNumberBinding(@NonNull FrameLayout root,
      @NonNull AppCompatTextView cancelTv, @NonNull FormEditText numberEt,
      @NonNull SignedNumberKeyboardLayout numberKeyboardLayout, @NonNull AppCompatTextView okTv,
      @NonNull FormEditText telEt, @NonNull AppCompatTextView titleTv) {
    this.root = root;
    this.cancelTv = cancelTv;
    this.numberEt = numberEt;
    this.numberKeyboardLayout = numberKeyboardLayout;
    this.okTv = okTv;
    this.telEt = telEt;
    this.titleTv = titleTv;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return root;
  }

  @NonNull
  public static PopActivityFoodPickNumberBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters generated from a parent and
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopActivityFoodPickNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is passed as false here and done by the addView below, so the inflater returns the
    // new root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(R.layout.pop_activity_food_pick_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopActivityFoodPickNumberBinding bind(@NonNull View rootView) {
    int id;
    // Each step records id before its lookup, so a break leaves id holding the missing view's ID;
    // if tel_et is absent, cancel_tv, number_et, number_keyboard_layout and ok_tv have already
    // been found and id equals R.id.tel_et.
    missingId: {
      id = R.id.cancel_tv;
      AppCompatTextView cancelTv = ViewBindings.findChildViewById(rootView, id);
      if (cancelTv == null) {
        break missingId;
      }

      id = R.id.number_et;
      FormEditText numberEt = ViewBindings.findChildViewById(rootView, id);
      if (numberEt == null) {
        break missingId;
      }

      id = R.id.number_keyboard_layout;
      SignedNumberKeyboardLayout numberKeyboardLayout = ViewBindings.findChildViewById(rootView, id);
      if (numberKeyboardLayout == null) {
        break missingId;
      }

      id = R.id.ok_tv;
      AppCompatTextView okTv = ViewBindings.findChildViewById(rootView, id);
      if (okTv == null) {
        break missingId;
      }

      id = R.id.tel_et;
      FormEditText telEt = ViewBindings.findChildViewById(rootView, id);
      if (telEt == null) {
        break missingId;
      }

      id = R.id.title_tv;
      AppCompatTextView titleTv = ViewBindings.findChildViewById(rootView, id);
      if (titleTv == null) {
        break missingId;
      }

      // The cast requires the layout's top-level view to be a FrameLayout; any other root type
      // throws ClassCastException here.
      return new PopActivityFoodPickNumberBinding((FrameLayout) rootView, cancelTv, numberEt,
          numberKeyboardLayout, okTv, telEt, titleTv);
    }
    // getResourceName turns the numeric ID left in id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
