/*
 * Wires KeyBoardFragment's layout to its fields through ButterKnife. bind looks up each view in
 * the source by id and casts it into the matching field of the target. For clickable keys it also
 * installs a DebouncingOnClickListener that forwards to target.onViewClicked. unbind clears the
 * same fields afterwards. The fragment reaches this class through ButterKnife.bind in onCreateView
 * and ButterKnife.unbind in onDestroyView, so bind must run on an inflated view before any field
 * is used, and the fields are null again once unbind has run.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * T is bounded by KeyBoardFragment so the binder can write its package-private fields directly;
 * those fields must therefore stay non-private.
 */
public class KeyBoardFragment$$ViewBinder<T extends KeyBoardFragment>
        implements ButterKnife.ViewBinder<T> {
    /**
     * source is the view the fragment inflated, and finder resolves ids against it.
     * findRequiredView fails with an exception naming the field or method from its description
     * string when an id is absent from the layout, and castView fails likewise when the view has
     * the wrong type. Both layouts the fragment may inflate must therefore contain every id below.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for each lookup; every block finishes with it before the next
        // reassignment.
        View view;
        view = (View) finder.findRequiredView(source, R.id.num_1, "field 'num1' and method 'onViewClicked'");
        target.num1 = (ImageView) finder.castView(view, R.id.num_1, "field 'num1'");
        // All keys share the same handler, and onViewClicked tells them apart by view id. The
        // debouncing base class ignores further clicks on such listeners until the previous one
        // has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_2, "field 'num2' and method 'onViewClicked'");
        target.num2 = (ImageView) finder.castView(view, R.id.num_2, "field 'num2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_3, "field 'num3' and method 'onViewClicked'");
        target.num3 = (ImageView) finder.castView(view, R.id.num_3, "field 'num3'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The clear key gets only the short-click handler here; its long-click handler is set
        // separately in the fragment's onCreateView.
        view = (View) finder.findRequiredView(source, R.id.num_clear, "field 'numClear' and method 'onViewClicked'");
        target.numClear = (ImageView) finder.castView(view, R.id.num_clear, "field 'numClear'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_4, "field 'num4' and method 'onViewClicked'");
        target.num4 = (ImageView) finder.castView(view, R.id.num_4, "field 'num4'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_5, "field 'num5' and method 'onViewClicked'");
        target.num5 = (ImageView) finder.castView(view, R.id.num_5, "field 'num5'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_6, "field 'num6' and method 'onViewClicked'");
        target.num6 = (ImageView) finder.castView(view, R.id.num_6, "field 'num6'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_0, "field 'num0' and method 'onViewClicked'");
        target.num0 = (ImageView) finder.castView(view, R.id.num_0, "field 'num0'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_7, "field 'num7' and method 'onViewClicked'");
        target.num7 = (ImageView) finder.castView(view, R.id.num_7, "field 'num7'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_8, "field 'num8' and method 'onViewClicked'");
        target.num8 = (ImageView) finder.castView(view, R.id.num_8, "field 'num8'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.num_9, "field 'num9' and method 'onViewClicked'");
        target.num9 = (ImageView) finder.castView(view, R.id.num_9, "field 'num9'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The search button is bound as a Button rather than an ImageView, so the layout must use
        // a matching view type or castView fails.
        view = (View) finder.findRequiredView(source, R.id.btn_search, "field 'btnSearch' and method 'onViewClicked'");
        target.btnSearch = (Button) finder.castView(view, R.id.btn_search, "field 'btnSearch'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The keyboard container is bound as a field only, with no click handler; the fragment
        // uses it to apply a custom background.
        target.llKeyBoard = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_keyboard, "field 'llKeyBoard'"), R.id.ll_keyboard, "field 'llKeyBoard'");
        // The three pick buttons also route to onViewClicked, where they post fixed event codes
        // instead of typing a digit.
        view = (View) finder.findRequiredView(source, R.id.btn_pick_number, "field 'btnPickNumber' and method 'onViewClicked'");
        target.btnPickNumber = (Button) finder.castView(view, R.id.btn_pick_number, "field 'btnPickNumber'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_pick_number_2, "field 'btnPickNumber2' and method 'onViewClicked'");
        target.btnPickNumber2 = (Button) finder.castView(view, R.id.btn_pick_number_2, "field 'btnPickNumber2'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = (View) finder.findRequiredView(source, R.id.btn_pick_number_row, "field 'btnPickNumberRow' and method 'onViewClicked'");
        target.btnPickNumberRow = (Button) finder.castView(view, R.id.btn_pick_number_row, "field 'btnPickNumberRow'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Like the keyboard container, the together-pick group is bound without a listener; the
        // fragment only toggles its visibility.
        target.llTogetherPick = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.ll_together_pick, "field 'llTogetherPick'"), R.id.ll_together_pick, "field 'llTogetherPick'");
        // The delete key has a listener but no field, so its description names only the method and
        // it has no entry in unbind.
        view = (View) finder.findRequiredView(source, R.id.num_del, "method 'onViewClicked'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    /**
     * Nulls each field set in bind so that the fragment no longer reaches its views once its view
     * is destroyed. The listeners stay attached to the views themselves.
     */
    @Override
    public void unbind(T target) {
        // After this, fragment code that reads a bound field before the next bind gets null; the
        // fragment's viewCreated flag keeps its setters away from these fields.
        target.num1 = null;
        target.num2 = null;
        target.num3 = null;
        target.numClear = null;
        target.num4 = null;
        target.num5 = null;
        target.num6 = null;
        target.num0 = null;
        target.num7 = null;
        target.num8 = null;
        target.num9 = null;
        target.btnSearch = null;
        target.llKeyBoard = null;
        target.btnPickNumber = null;
        target.btnPickNumber2 = null;
        target.btnPickNumberRow = null;
        target.llTogetherPick = null;
    }
}
