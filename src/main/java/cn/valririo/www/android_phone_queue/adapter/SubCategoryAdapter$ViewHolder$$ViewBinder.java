/*
 * Fills the name and count fields of a SubCategoryAdapter.ViewHolder from the views with matching
 * ids and clears them on unbind. Binding fails with the quoted field name if the row layout lacks
 * either id.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

import me.grantland.widget.AutofitTextView;

public class SubCategoryAdapter$ViewHolder$$ViewBinder<T extends SubCategoryAdapter.ViewHolder> implements
		ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.nameTv = (AutofitTextView) finder.castView((View) finder.findRequiredView(source, R.id.name_tv, "field 'nameTv'"), R.id.name_tv, "field 'nameTv'");
		target.numTv = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.num_tv, "field 'numTv'"), R.id.num_tv, "field 'numTv'");
	}

	@Override
	public void unbind(T target) {
		target.nameTv = null;
		target.numTv = null;
	}
}
