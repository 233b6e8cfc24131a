/*
 * Feeds a list of SdkCategoryOption values to an AdapterView, one row per option, and recycles
 * rows together with their holders through the view tag. Each row shows the category name and is
 * activated when it is the selected position. A badge shows the size of the related uid set that
 * NoticeStore keeps for that category. In app mode 3 the row for uid -1 is disabled.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.queue.state.NoticeStore;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;
import java.util.TreeSet;

import app.config.RamStatic;

import me.grantland.widget.AutofitTextView;

import app.logging.DebugLog;

public class SubCategoryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<SdkCategoryOption> categories;

    /**
     * -1 matches no position, so no row is activated while it holds that value.
     */
    private int selectedPosition = -1;

    public SubCategoryAdapter(Context context, List<SdkCategoryOption> categories) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // The list is used by reference, so changes the caller makes to it show up after
        // notifyDataSetChanged.
        return categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.adapter_main_sub_ctg, parent, false);
        }

        // A freshly inflated view has no tag yet, so a new holder is made here and stored on the
        // view at the end.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = new ViewHolder(view);
        }

        SdkCategoryOption option = this.categories.get(position);
        // The name is rewritten only when the row now shows a different option object; the
        // comparison is by identity, not equality.
        if (viewHolder.option == null || viewHolder.option != option) {
            viewHolder.setOption(option);
        }

        // Both branches set the state because a recycled row may still carry the activated state
        // of the row it showed before.
        if (position == selectedPosition) {
            view.setActivated(true);
        } else {
            view.setActivated(false);
        }

        long categoryUid = option.getSdkCategory().getUid();
        // For example, a set holding three uids shows a badge of 3, while a missing or empty set
        // hides the badge, so a recycled row never keeps an old count.
        TreeSet<Long> relateUidSet = NoticeStore.relateUidSets.get(categoryUid);
        DebugLog.printChunked("categoryUid = " + categoryUid + ", relateUidSet = " + relateUidSet);
        if (relateUidSet != null && relateUidSet.size() != 0) {
            viewHolder.numTv.setText(String.valueOf(relateUidSet.size()));
            viewHolder.numTv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.numTv.setVisibility(View.GONE);
        }
        // in state 3 the category with uid -1 is disabled
        if (RamStatic.sessionState.appMode == 3) {
            if (categoryUid == -1L) {
                view.setEnabled(false);
            } else {
                // Every other case re-enables the row, so a recycled view that last showed uid -1
                // does not stay disabled.
                view.setEnabled(true);
            }
        } else {
            view.setEnabled(true);
        }
        // Storing the holder on the view lets the next getView call for this recycled view reuse
        // it.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Caches the two row widgets and the option last shown, so a row that still shows the same
     * option skips setting the name again.
     */
    class ViewHolder {
        SdkCategoryOption option;

        @Bind(R.id.name_tv)
        AutofitTextView nameTv;
        @Bind(R.id.num_tv)
        TextView numTv;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        void setOption(SdkCategoryOption option) {
            nameTv.setText(option.getSdkCategory().getName());
            this.option = option;
        }
    }
}
