/*
 * Holds the views of one queue row, covering both the current-list and the passed-list layouts,
 * and forwards clicks on chosen child views to the owning ContentAdapter. The constructor looks up
 * every id once. findViewById gives null for any id the inflated layout lacks, so which fields are
 * usable depends on that layout. setAdapter must have run before a wired child is clicked, because
 * the click handler dereferences adapter.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;

public class ContentViewHolder  extends RecyclerView.ViewHolder
{
    TextView  tvTableNumber;
    TextView  tvPeopleNumber;
    TextView tvWaitingTime;
    TextView tvPickTime;
    ImageView ivEating;
    TextView tvCallTimes;

    ImageView ivCallNumber;
    ImageView ivPassNumber;
    private ContentAdapter adapter;

    //过号页面
    ImageView ivReEating;
    ImageView ivStatus;
    ImageView ivCancel;

    public ContentViewHolder(@NonNull View itemView)
    {
        super(itemView);
        this.tvTableNumber = itemView.findViewById(R.id.tv_table_number);
        this.tvPeopleNumber = itemView.findViewById(R.id.tv_people_number);
        this.tvWaitingTime = itemView.findViewById(R.id.tv_waiting_time);
        this.tvPickTime = itemView.findViewById(R.id.tv_pick_time);
        this.tvCallTimes = itemView.findViewById(R.id.tv_call_times);

        this.ivEating = itemView.findViewById(R.id.iv_eating);
        this.ivCallNumber = itemView.findViewById(R.id.iv_call_number);
        this.ivPassNumber = itemView.findViewById(R.id.iv_pass_number);

        this.ivReEating = itemView.findViewById(R.id.iv_re_eating);
        this.ivStatus = itemView.findViewById(R.id.iv_status);
        this.ivCancel = itemView.findViewById(R.id.iv_cancel);
    }

    /**
     * Replaces any click listener on the child with one that reports the clicked view and
     * getLayoutPosition() to the adapter's current child listener, and does nothing when none is
     * set. An id missing from the layout is ignored. Returns this so calls can be chained.
     */
    public ContentViewHolder setChildClickListener(@IdRes int childId)
    {
        View view = itemView.findViewById(childId);
        if (view != null)
        {
            if (!view.isClickable())
            {
                view.setClickable(true);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adapter.getChildClickListener() != null) {
                        adapter.getChildClickListener().onChildClick(adapter, v, getLayoutPosition());
                    }
                }
            });
        }
        return this;
    }

    public void setAdapter(ContentAdapter adapter) {
        this.adapter = adapter;
    }
}
