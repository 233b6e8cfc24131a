/*
 * Shows broadcast voice entries in a RecyclerView as checkbox rows whose check state reads and
 * writes each entry's select flag, 1 for checked and 0 for not. A tap on a whole row goes to the
 * item click listener with the position kept in the row's tag. A tap on the row's ll_play child
 * goes through VoiceVH to the child click listener. Both listeners are optional and are read at
 * tap time, so they can be set after the list is shown.
 */
package cn.valririo.www.android_phone_queue.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.queue.BroadCastVoiceEntity;

import java.util.List;

public class VoiceAdapter extends RecyclerView.Adapter<VoiceVH> implements View.OnClickListener {

    private List<BroadCastVoiceEntity> voices;
    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemChildClickListener itemChildClickListener;

    public VoiceAdapter(Context context, List<BroadCastVoiceEntity> voices) {
        this.context = context;
        this.voices = voices;
    }

    @Override
    public void onBindViewHolder(@NonNull final VoiceVH holder, final int position) {
        // Installs a fresh click listener on the play view on each bind; the holder works out the
        // row position when it is tapped.
        holder.setChildClickListener(R.id.ll_play);
        // The tag gives onClick its position; it holds the position from this bind and changes
        // only on the next bind.
        holder.itemView.setTag(position);
        holder.cbSelect.setText(voices.get(position).getContent());
        // drop the listener of a recycled holder so setChecked does not write into the previous item
        holder.cbSelect.setOnCheckedChangeListener(null);
        holder.cbSelect.setChecked(voices.get(position).isSelect() == 1);
        // The listener captures this bind's position and is replaced on each rebind, so a reused
        // holder always writes to the entry it currently shows.
        holder.cbSelect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                voices.get(position).setSelect(isChecked ? 1 : 0);
            }
        });
    }

    @NonNull
    @Override
    public VoiceVH onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_broadcast_voice, viewGroup, false);
        VoiceVH vh = new VoiceVH(view);
        // The holder needs the adapter to reach the child click listener when a child is tapped.
        vh.setAdapter(this);
        // One adapter-wide listener serves every row and tells rows apart by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public OnItemChildClickListener getItemChildClickListener() {
        return itemChildClickListener;
    }

    public void setItemChildClickListener(OnItemChildClickListener itemChildClickListener) {
        this.itemChildClickListener = itemChildClickListener;
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty instead of failing.
        return voices == null ? 0 : voices.size();
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(VoiceAdapter adapter, View childView, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

}
