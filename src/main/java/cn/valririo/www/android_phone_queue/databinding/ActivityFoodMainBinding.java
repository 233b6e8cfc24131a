/*
 * Typed access to the activity_food_main layout. Either inflate overload inflates the layout and
 * passes it to bind. bind looks up the four required children (iv_setting, pager, pick_number_tv,
 * tabLayout) under the root and wraps them, with the root, in a new instance. If any lookup fails,
 * it throws a NullPointerException naming the first missing id.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import com.google.android.material.tabs.TabLayout;

public final class ActivityFoodMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivSetting;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final AppCompatTextView pickNumberTv;

  @NonNull
  public final TabLayout tabLayout;

  /**
   * Private, so only bind creates instances, and only after all four views are found.
   */
  private ActivityFoodMainBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivSetting, @NonNull ViewPager pager,
      @NonNull AppCompatTextView pickNumberTv, @NonNull TabLayout tabLayout) {
    this.rootView = rootView;
    this.ivSetting = ivSetting;
    this.pager = pager;
    this.pickNumberTv = pickNumberTv;
    this.tabLayout = tabLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityFoodMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is not attached and has no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityFoodMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root to parent by hand. parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_food_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityFoodMainBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break the error message names exactly the
    // view that was not found.
    int id;
    // Labelled block: each null lookup breaks out to the exception below, and the return is
    // reached only when all four views exist.
    missingId: {
      id = R.id.iv_setting;
      AppCompatImageView ivSetting = ViewBindings.findChildViewById(rootView, id);
      if (ivSetting == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.pick_number_tv;
      AppCompatTextView pickNumberTv = ViewBindings.findChildViewById(rootView, id);
      if (pickNumberTv == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, so binding a view whose root is another type throws
      // ClassCastException.
      return new ActivityFoodMainBinding((LinearLayout) rootView, ivSetting, pager, pickNumberTv,
          tabLayout);
    }
    // getResourceName gives the full name, for example "package:id/pager", which is appended to
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
