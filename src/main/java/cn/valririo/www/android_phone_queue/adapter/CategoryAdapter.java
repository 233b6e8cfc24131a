/*
 * List adapter for categories that highlights one selected row. Each row shows the category name
 * and a sub-category indicator when RamStatic.categoryOptionMap has a non-empty entry for the
 * category uid. A count badge shows the size of the category's set in NoticeStore.relateUidSets.
 * Name and indicator are bound only when a recycled row's holder holds a different category, while
 * selection and badge are refreshed on every getView call.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.queue.state.NoticeStore;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.vo.SdkCategoryOption;

import java.util.List;
import java.util.TreeSet;

import app.config.RamStatic;

import me.grantland.widget.AutofitTextView;

import app.logging.DebugLog;

public class CategoryAdapter extends BaseAdapter {
    private List<SdkCategoryOption> categories;
    private LayoutInflater inflater;
    /**
     * -1 marks no selection, since no row has a negative position.
     */
    private int selectedPosition = -1;

    public CategoryAdapter(Context context, List<SdkCategoryOption> categories) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
    }

    /**
     * Redraws the list only when the position actually changes.
     */
    public void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            selectedPosition = position;
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        if (v == null) {
            v = inflater.inflate(R.layout.adapter_main_ctg, parent, false);
        }
        ViewHolder holder = (ViewHolder) v.getTag();
        if (holder == null) {
            holder = new ViewHolder(v);
            v.setTag(holder);
        }

        SdkCategoryOption category = categories.get(position);
        // Identity comparison, so an equal but distinct category object is still rebound.
        if (holder.category == null || holder.category != category) {
            holder.bindCategory(category);
        }


        if (position == selectedPosition) {
            v.setActivated(true);
        } else {
            v.setActivated(false);
        }

        long categoryUid = category.getSdkCategory().getUid();
        // The badge reads the live set on every draw. For example, a set holding 3 uids shows "3",
        // while a missing or empty set hides the badge with GONE.
        TreeSet<Long> relateUidSet = NoticeStore.relateUidSets.get(categoryUid);
        DebugLog.printChunked("categoryUid = " + categoryUid + ", relateUidSet = " + relateUidSet);
        if (relateUidSet == null || relateUidSet.size() == 0) {
            holder.numTv.setVisibility(View.GONE);
        } else {
            holder.numTv.setText(String.valueOf(relateUidSet.size()));
            holder.numTv.setVisibility(View.VISIBLE);
        }

        v.setTag(holder);
        return v;
    }

    @Override
    public int getCount() {
        return categories == null ? 0 : categories.size();
    }

    @Override
    public Object getItem(int position) {
        return categories.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        @Bind(R.id.name_tv)
        AutofitTextView nameTv;
        @Bind(R.id.has_sub_ctg_iv)
        ImageView hasSubCtgIv;
        @Bind(R.id.num_tv)
        TextView numTv;
        SdkCategoryOption category;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }

        /**
         * The indicator uses INVISIBLE rather than GONE, so the row keeps its space whether or not
         * sub-categories exist.
         */
        void bindCategory(SdkCategoryOption category) {
            nameTv.setText(category.getSdkCategory().getName());
            this.category = category;

            long identifier = category.getSdkCategory().getUid();
            //有二级类别
            if (CollectionUtil.isNotEmpty(RamStatic.categoryOptionMap.get(identifier))) {
                hasSubCtgIv.setVisibility(View.VISIBLE);
            } else {//无二级类别
                hasSubCtgIv.setVisibility(View.INVISIBLE);
            }

        }
    }
}
