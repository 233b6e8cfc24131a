/*
 * Holds the widgets of one pick-number setting row in a RecyclerView and forwards taps on chosen
 * child views to the listener of its PickNumberSettingAdapter. Views are bound in the constructor
 * only when bindMode is 0. setAdapter must be called before any wired child is tapped, since the
 * click handler reads the adapter.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * Item ViewHolder
 */
public class PickNumberSettingVH extends RecyclerView.ViewHolder {
    /**
     * Set through setAdapter and null until then.
     */
    private PickNumberSettingAdapter adapter;
    @Bind(R.id.tv_table_number_pre)
    TextView tvTableNumberPre;
    @Bind(R.id.tv_delete)
    TextView tvDelete;
    @Bind(R.id.ed_from)
    EditText edFrom;
    @Bind(R.id.ed_to)
    EditText edTo;
    @Bind(R.id.ed_max_table_count)
    EditText edMaxTableCount;

    /**
     * bindMode 0: bind the views with ButterKnife
     */
    public PickNumberSettingVH(View view, int bindMode) {
        super(view);
        // Any other bindMode leaves every @Bind field null, so callers that read those fields must
        // pass 0.
        if (bindMode == 0) {
            ButterKnife.bind(this, view);
        }
    }

    /**
     * Returns this so calls can be chained; an id not found under itemView is skipped without
     * error.
     */
    public PickNumberSettingVH setChildClickListener(@IdRes int id) {
        final View view = itemView.findViewById(id);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read at tap time, so the reported position follows the
                    // row even if the list has shifted since the listener was set.
                    if (adapter.getListener() != null)
                        adapter.getListener().onChildClick(adapter, v, getLayoutPosition());
                }
            });
        }
        return this;
    }

    public void setAdapter(PickNumberSettingAdapter adapter) {
        this.adapter = adapter;
    }
}
