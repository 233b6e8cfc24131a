/*
 * Wires the five widget fields of a PickNumberSettingVH to the views with matching ids under the
 * given source, and clears them again on unbind. ButterKnife runs bind when the holder binds
 * itself, and runs unbind to drop the references.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class PickNumberSettingVH$$ViewBinder<T extends PickNumberSettingVH> implements
		ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		// findRequiredView fails with the quoted field name when the id is absent from the row
		// layout, so every id used here must exist there; castView then checks the widget type.
		target.tvTableNumberPre = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_table_number_pre, "field 'tvTableNumberPre'"), R.id.tv_table_number_pre, "field 'tvTableNumberPre'");
		target.tvDelete = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_delete, "field 'tvDelete'"), R.id.tv_delete, "field 'tvDelete'");
		target.edFrom = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.ed_from, "field 'edFrom'"), R.id.ed_from, "field 'edFrom'");
		target.edTo = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.ed_to, "field 'edTo'"), R.id.ed_to, "field 'edTo'");
		target.edMaxTableCount = (EditText) finder.castView((View) finder.findRequiredView(source, R.id.ed_max_table_count, "field 'edMaxTableCount'"), R.id.ed_max_table_count, "field 'edMaxTableCount'");
	}

	@Override
	public void unbind(T target) {
		// Nulling the fields releases the views, so the holder must not read them after unbind.
		target.tvTableNumberPre = null;
		target.tvDelete = null;
		target.edFrom = null;
		target.edTo = null;
		target.edMaxTableCount = null;
	}
}
