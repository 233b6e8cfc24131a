/*
 * Binds CallNumberFragment's view fields to the inflated layout. bind looks up each required view
 * by id and casts it into its target field. It gives the play and setting icons a
 * DebouncingOnClickListener that forwards the click to target.onViewClicked. unbind nulls the same
 * five fields, so the fragment stops holding its views once they are gone.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class CallNumberFragment$$ViewBinder<T extends CallNumberFragment> implements ButterKnife.ViewBinder<T> {
	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {

        // The quoted description names the field in the error ButterKnife raises when the id is
        // missing.
        target.edMainSearch = finder.castView((View)finder.findRequiredView(source, R.id.ed_main_search, "field 'edMainSearch'"), R.id.ed_main_search, "field 'edMainSearch'");

		// One local is reused for both clickable views, because each needs the View for
		// setOnClickListener as well as the cast field.
		View view;
		view = (View)finder.findRequiredView(source, R.id.iv_play, "field 'ivPlay' and method 'onViewClicked'");
		target.ivPlay = finder.castView(view, R.id.iv_play, "field 'ivPlay'");
		// The debouncing listener drops a click that follows another too closely, so a double tap
		// does not open two dialogs.
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onViewClicked(clickedView);
			}
		});

		view = (View)finder.findRequiredView(source, R.id.iv_setting, "field 'ivSetting' and method 'onViewClicked'");
		target.ivSetting = finder.castView(view, R.id.iv_setting, "field 'ivSetting'");
		view.setOnClickListener(new DebouncingOnClickListener()
		{
			@Override
			public void doClick(View clickedView)
			{
				target.onViewClicked(clickedView);
			}
		});

        target.tabLayout = finder.castView((View)finder.findRequiredView(source, R.id.tabLayout, "field 'tabLayout'"), R.id.tabLayout, "field 'tabLayout'");
        target.mViewpager = finder.castView((View)finder.findRequiredView(source, R.id.pager, "field 'mViewpager'"), R.id.pager, "field 'mViewpager'");
    }

    @Override
    public void unbind(T target) {
        // Nulls every field that bind set, matching the ButterKnife.unbind call in onDestroyView.
        target.edMainSearch = null;

		target.ivPlay = null;
		target.ivSetting = null;

        target.tabLayout = null;
        target.mViewpager = null;
    }
}
