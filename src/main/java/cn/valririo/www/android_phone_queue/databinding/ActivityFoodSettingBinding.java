/*
 * Wraps the view tree of the activity_food_setting layout and exposes its eleven required child
 * views as typed final fields. Callers get an instance from inflate, which builds the tree and
 * hands it to bind, or call bind directly on a tree that already exists. bind finds every child by
 * id before the private constructor runs, so a constructed instance never holds a null view. If
 * any lookup fails, no instance is created and the exception names the first missing id.
 */
package cn.valririo.www.android_phone_queue.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * An object to hold references to the non-null views within a layout.
 */
public final class ActivityFoodSettingBinding implements ViewBinding {
    /**
     * bind casts the view it receives to LinearLayout, so the layout's root must be one or the
     * cast throws ClassCastException.
     */
    @NonNull private final LinearLayout root;

    public final @NonNull AppCompatTextView accountInfoTv;

    public final @NonNull AppCompatImageView backTv;

    public final @NonNull View baseLine;

    public final @NonNull AppCompatTextView changeTv;

    public final @NonNull AppCompatTextView clearQueueTv;

    public final @NonNull AppCompatTextView companyTv;

    public final @NonNull EditText countEt;

    public final @NonNull AppCompatTextView logoutTv;

    public final @NonNull AppCompatImageView printWaitTimeIv;

    public final @NonNull AppCompatImageView switchIv;

    public final @NonNull AppCompatTextView versionTv;

    /**
     * Private, so instances come only from bind after every view has been found; each argument is
     * stored in the field of the same name.
     */
    private ActivityFoodSettingBinding(@NonNull LinearLayout root,
                                       @NonNull AppCompatTextView accountInfoTv, @NonNull AppCompatImageView backTv,
                                       @NonNull View baseLine, @NonNull AppCompatTextView changeTv,
                                       @NonNull AppCompatTextView clearQueueTv, @NonNull AppCompatTextView companyTv,
                                       @NonNull EditText countEt, @NonNull AppCompatTextView logoutTv,
                                       @NonNull AppCompatImageView printWaitTimeIv,
                                       @NonNull AppCompatImageView switchIv,
                                       @NonNull AppCompatTextView versionTv) {
        this.root = root;
        this.accountInfoTv = accountInfoTv;
        this.backTv = backTv;
        this.baseLine = baseLine;
        this.changeTv = changeTv;
        this.clearQueueTv = clearQueueTv;
        this.companyTv = companyTv;
        this.countEt = countEt;
        this.logoutTv = logoutTv;
        this.printWaitTimeIv = printWaitTimeIv;
        this.switchIv = switchIv;
        this.versionTv = versionTv;
    }

    @Override
    public @NonNull LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with no parent, so the inflater has no container to derive layout parameters from
     * and nothing is attached.
     */
    public static @NonNull ActivityFoodSettingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * parent may be null only when attachToParent is false, because attaching calls parent.addView
     * on it.
     */
    public static @NonNull ActivityFoodSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false so that inflate returns the layout root itself rather than
        // parent; parent still supplies layout parameters, and attaching happens separately below.
        View root = inflater.inflate(R.layout.activity_food_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after attaching, so if a child id is missing the exception is thrown while the
        // view is already inside parent.
        return bind(root);
    }

    /**
     * Works on any view whose tree carries these ids, not only one produced by inflate; each
     * lookup searches rootView's descendants for that id.
     */
    public static @NonNull ActivityFoodSettingBinding bind(@NonNull View rootView) {
        // Looks up each required child view in turn; the first one missing is reported by its id.
        int id;
        // A failed lookup breaks out of this labelled block and skips the constructor, while id
        // still holds the id that was last tried. For example, if back_tv and count_et are both
        // absent, the block exits at back_tv and count_et is never looked up.
        missingId: {
            id = R.id.account_info_tv;
            AppCompatTextView accountInfoTv = ViewBindings.findChildViewById(rootView, id);
            if (accountInfoTv == null) {
                break missingId;
            }

            id = R.id.back_tv;
            AppCompatImageView backTv = ViewBindings.findChildViewById(rootView, id);
            if (backTv == null) {
                break missingId;
            }

            id = R.id.base_line;
            View baseLine = ViewBindings.findChildViewById(rootView, id);
            if (baseLine == null) {
                break missingId;
            }

            id = R.id.change_tv;
            AppCompatTextView changeTv = ViewBindings.findChildViewById(rootView, id);
            if (changeTv == null) {
                break missingId;
            }

            id = R.id.clear_queue_tv;
            AppCompatTextView clearQueueTv = ViewBindings.findChildViewById(rootView, id);
            if (clearQueueTv == null) {
                break missingId;
            }

            id = R.id.company_tv;
            AppCompatTextView companyTv = ViewBindings.findChildViewById(rootView, id);
            if (companyTv == null) {
                break missingId;
            }

            id = R.id.count_et;
            EditText countEt = ViewBindings.findChildViewById(rootView, id);
            if (countEt == null) {
                break missingId;
            }

            id = R.id.logout_tv;
            AppCompatTextView logoutTv = ViewBindings.findChildViewById(rootView, id);
            if (logoutTv == null) {
                break missingId;
            }

            id = R.id.print_wait_time_iv;
            AppCompatImageView printWaitTimeIv = ViewBindings.findChildViewById(rootView, id);
            if (printWaitTimeIv == null) {
                break missingId;
            }

            id = R.id.switch_iv;
            AppCompatImageView switchIv = ViewBindings.findChildViewById(rootView, id);
            if (switchIv == null) {
                break missingId;
            }

            id = R.id.version_tv;
            AppCompatTextView versionTv = ViewBindings.findChildViewById(rootView, id);
            if (versionTv == null) {
                break missingId;
            }

            return new ActivityFoodSettingBinding((LinearLayout) rootView, accountInfoTv, backTv,
                    baseLine, changeTv, clearQueueTv, companyTv, countEt, logoutTv, printWaitTimeIv,
                    switchIv, versionTv);
        }
        // getResourceName turns the numeric id into its full resource name, so the message shows a
        // name ending in something like id/back_tv instead of a number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
