/*
 * Binds the fragment's two annotated views by looking up the recyclerview and refresh_layout ids
 * in the source view and casting them into the target's fields. Unbind clears both fields again.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class ContentFragment$$ViewBinder<T extends ContentFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, final T target, Object source) {
        // findRequiredView fails with the given field description when the id is absent, so a
        // layout lacking either view fails at bind time.
        target.recyclerview = (RecyclerView) finder.castView((View) finder.findRequiredView(source, R.id.recyclerview, "field 'recyclerview'"), R.id.recyclerview, "field 'recyclerview'");
        target.refreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh_layout, "field 'refreshLayout'"), R.id.refresh_layout, "field 'refreshLayout'");
    }

    @Override
    public void unbind(T target) {
        target.recyclerview = null;
        target.refreshLayout = null;

    }
}
