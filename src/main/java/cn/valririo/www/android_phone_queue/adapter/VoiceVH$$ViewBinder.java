/*
 * Binds the cbSelect field of a VoiceVH to the cb_select checkbox and nulls the field on unbind.
 * Binding fails with the quoted field name if the row lacks that view.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;
import android.widget.CheckBox;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class VoiceVH$$ViewBinder<T extends VoiceVH> implements
		ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.cbSelect = (CheckBox) finder.castView((View) finder.findRequiredView(source, R.id.cb_select, "field 'cbSelect'"), R.id.cb_select, "field 'cbSelect'");
	}

	@Override
	public void unbind(T target) {
		target.cbSelect = null;
	}
}
