/*
 * Holds the checkbox of one voice row and forwards taps on chosen child views to the child click
 * listener of its VoiceAdapter. Views are bound in the constructor. setAdapter must run before a
 * wired child is tapped, which VoiceAdapter does when it creates the holder.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.IdRes;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * Item ViewHolder
 */
public class VoiceVH extends RecyclerView.ViewHolder {
    private VoiceAdapter adapter;
    @Bind(R.id.cb_select)
    CheckBox cbSelect;


    public VoiceVH(View view) {
        super(view);
        ButterKnife.bind(this, view);
    }

    /**
     * A view missing under itemView is skipped. Each call replaces that view's earlier listener
     * and returns this so calls can be chained.
     */
    public VoiceVH setChildClickListener(@IdRes int id) {
        final View view = itemView.findViewById(id);
        if (view != null) {
            if (!view.isClickable()) {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, so it matches the row's current place in
                    // the list.
                    if (adapter.getItemChildClickListener() != null)
                        adapter.getItemChildClickListener().onItemChildClick(adapter, v, getLayoutPosition());
                }
            });
        }
        return this;
    }

    public void setAdapter(VoiceAdapter adapter) {
        this.adapter = adapter;
    }
}
