/*
 * Lists broadcast voice entries in a RecyclerView for choosing one to play, each row showing the
 * entry's content as its title. Every row uses this adapter as its click listener. On a tap, the
 * position stored in the row tag at bind time is passed to the optional item click listener, which
 * is read at tap time.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.queue.BroadCastVoiceEntity;

import java.util.List;

public class VoicePlayAdapter extends RecyclerView.Adapter<VoicePlayAdapter.VoicePlayVH> implements View.OnClickListener {

    private List<BroadCastVoiceEntity> voices;
    private Context context;
    private OnItemClickListener itemClickListener;

    public VoicePlayAdapter(Context context, List<BroadCastVoiceEntity> voices) {
        this.context = context;
        this.voices = voices;
    }

    @Override
    public void onBindViewHolder(@NonNull VoicePlayVH holder, int position) {
        // The tag is rewritten on every bind so a recycled row reports its new position; it lags
        // if items move without a rebind.
        holder.itemView.setTag(position);
        String content = voices.get(position).getContent();
        holder.tvTitle.setText(content);
    }

    @NonNull
    @Override
    public VoicePlayVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_dialog_voice_play, viewGroup, false);
        VoicePlayVH vh = new VoicePlayVH(view);
        // Only the row root gets a listener here; child views have none of their own.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            // The cast relies on the tag set in onBindViewHolder, which runs before a bound row
            // can be tapped.
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return voices == null ? 0 : voices.size();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * Inner, non-static class, so each holder keeps a reference to its adapter; its views are
     * bound in the constructor.
     */
    public class VoicePlayVH extends RecyclerView.ViewHolder {
        @Bind(R.id.tv_title)
        TextView tvTitle;

        public VoicePlayVH(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
