/*
 * Binds the title field of a VoicePlayAdapter.VoicePlayVH to the tv_title view and clears the
 * field on unbind. Binding fails with the quoted field name if the row lacks that view.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class VoicePlayAdapter$VoicePlayVH$$ViewBinder<T extends VoicePlayAdapter.VoicePlayVH> implements
		ButterKnife.ViewBinder<T> {

	@Override
	public void bind(final ButterKnife.Finder finder, final T target, Object source) {
		target.tvTitle = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'"), R.id.tv_title, "field 'tvTitle'");
	}

	@Override
	public void unbind(T target) {
		target.tvTitle = null;
	}
}
