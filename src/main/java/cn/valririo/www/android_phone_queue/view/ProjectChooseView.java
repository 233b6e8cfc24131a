/*
 * Shows a title above a vertical list of SyncQueueNumberTypeSetting entries, one row per entry
 * labelled with its project name, and reports taps by row position. The constructor inflates the
 * layout into this view and wires the inner adapter. setDataList hands the list to the adapter,
 * and setOnItemClickListener stores the outer callback. A tap flows from the row view to the
 * adapter, which reads the position saved as the row's tag. It then goes to the relay set up in
 * initView, and finally to the outer listener if one is set.
 */
package cn.valririo.www.android_phone_queue.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;

import java.util.List;

public class ProjectChooseView extends LinearLayout {
    private TextView titleView;
    private ProjectAdapter adapter;
    private ItemClickListener itemClickListener;

    public ProjectChooseView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Children inflated into this layout stack top to bottom.
        setOrientation(LinearLayout.VERTICAL);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated children directly to this layout, so the
        // returned view is this view and the lookups below search its new children.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.layout_project_choose, this);
        RecyclerView recyclerView = layoutView.findViewById(R.id.recyclerview);
        titleView = layoutView.findViewById(R.id.title_tv);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter = new ProjectAdapter());
        // The adapter always gets this relay rather than the outer listener. The field is read on
        // each tap, so setOnItemClickListener may be called at any time, and the listener may be
        // replaced or cleared later.
        adapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, position);
                }
            }
        });
    }

    public void setDataList(List<SyncQueueNumberTypeSetting> dataList) {
        adapter.setDataList(dataList);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * A single click listener, the adapter itself, is shared by every row, so a row's position is
     * known only from the tag set at bind time.
     */
    class ProjectAdapter extends RecyclerView.Adapter<ItemViewHolder> implements View.OnClickListener {
        private List<SyncQueueNumberTypeSetting> dataList;
        private ItemClickListener clickListener;

        @NonNull
        @Override
        public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_project_choose, parent, false);
            itemView.setOnClickListener(this);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
            // Stores the position so onClick can recover it; the tag is rewritten on each rebind,
            // so a recycled row reports its current position.
            holder.itemView.setTag(position);
            holder.nameView.setText(dataList.get(position).getProjectName());
        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so nothing is bound before setDataList is called or
            // after it is given null.
            return dataList != null ? dataList.size() : 0;
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // The tag is the boxed Integer set in onBindViewHolder, unboxed here.
                int position = (int) v.getTag();
                clickListener.onItemClick(v,position);
            }
        }

        public void setDataList(List<SyncQueueNumberTypeSetting> dataList) {
            // Only the reference is stored and the whole list is redrawn, so later changes to the
            // same list appear only after another notify.
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }

    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        private final TextView nameView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.projectName);
        }
    }
}
