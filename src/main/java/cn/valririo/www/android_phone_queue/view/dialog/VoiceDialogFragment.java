/*
 * Builds a dialog whose list shows NoticeStore.selectedVoices through VoicePlayAdapter. A tap
 * reads that phrase's content by the row position, speaks it on this device, sends it as a system
 * broadcast, then closes the dialog. The close button only dismisses. The window width comes from
 * a dimension when the dialog resumes.
 */
package cn.valririo.www.android_phone_queue.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.nav.ViewUtils;
import app.nav.VoicePlayer;
import app.queue.state.NoticeStore;

import cn.valririo.www.android_phone_queue.adapter.VoicePlayAdapter;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * Lists the selected broadcast phrases. A tapped phrase is spoken here and sent to the server as a
 * system broadcast, which the other devices of the shop (the TV screen) play when it syncs.
 */
public class VoiceDialogFragment extends BaseDialogFragment {

    public static VoiceDialogFragment newInstance() {
        return new VoiceDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View root = inflater.inflate(R.layout.dialog_voice, null, false);
        root.findViewById(R.id.close_ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        RecyclerView recyclerView = root.findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter and the click handler both read the same shared list, and the tapped
        // position indexes it directly.
        VoicePlayAdapter adapter = new VoicePlayAdapter(getActivity(), NoticeStore.selectedVoices);
        adapter.setItemClickListener(new VoicePlayAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                String content = NoticeStore.selectedVoices.get(position).getContent();
                // The phrase is spoken here first, then sent on; the dialog closes after a single
                // phrase.
                VoicePlayer.speakText(content);
                VoicePlayer.sendSystemBroadcast(content);
                dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        dialog.setContentView(root);
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs once the dialog's window exists: the width is fixed from the 320 dimension, and the
        // height wraps the list.
        getDialog().getWindow().setLayout(ViewUtils.getDimensionPixelSize(R.dimen.dialog_width_320), WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
