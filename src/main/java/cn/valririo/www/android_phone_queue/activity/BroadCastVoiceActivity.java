/*
 * Shows the broadcast voice entries loaded from BroadcastVoiceDao in a RecyclerView, lets the user
 * play, edit or add entries, and writes the list back on save. Edits and additions go through
 * TextRecordActivity. Request code 1 replaces the text of the row recorded in editPosition, and
 * request code 2 appends a new entry; both change only the in-memory voiceList until saveVoices
 * runs. Rows 0 to 3 are fixed voices that play from bundled sound files and cannot be edited.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.queue.state.NoticeStore;

import app.config.ConfigLoader;

import app.db.tables.BroadcastVoiceDao;

import app.nav.SpeechManager;
import app.nav.VoicePlayer;

import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration;
import cn.valririo.www.android_phone_queue.adapter.VoiceAdapter;
import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.queue.BroadCastVoiceEntity;
import cn.valririo.www.util.DecimalUtil;

import speech.SpeechPlayer;
import speech.SpeechRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BroadCastVoiceActivity extends BaseActivity
{
    @Bind(R.id.tv_title)
    TextView tvTitle;

    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    private VoiceAdapter adapter;
    private ArrayList<BroadCastVoiceEntity> voiceList;

    /**
     * Row index of the entry sent for editing. A result with request code 1 writes its text into
     * this row, so the index must still point at the same entry when the result arrives.
     */
    private int editPosition;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // When the inherited restored flag is set, setup stops here, so the bound views, adapter
        // and voiceList stay null.
        if (restored) {
            return;
        }
        setContentView(R.layout.activity_broad_cast_voice);
        ButterKnife.bind(this);
        tvTitle.setText(getString(R.string.title_broadcast_voice));
        setupRecyclerView();
    }

    private void setupRecyclerView(){
        // Null selection and arguments load every stored voice. The adapter holds this same list
        // object, so later changes to voiceList appear after a notify call.
        voiceList = BroadcastVoiceDao.getInstance().queryVoices(null, null);
        adapter = new VoiceAdapter(this, voiceList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new ContentItemDecoration(1, 0, 0));
        recyclerView.setAdapter(adapter);
        adapter.setItemChildClickListener(new VoiceAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(VoiceAdapter adapter, View view, int position) {
                // Rows 0 to 3 play file names voice_0 to voice_3 through a template chosen by
                // business type 1, 4 or 8; any other business type plays nothing for these rows.
                if(position <= 3){
                    // built-in voices are played from the sound pack of the current queue type
                    SpeechRequest voice = new SpeechRequest.Builder().setFileName("voice_" + position).build();
                    int queueType = ConfigLoader.businessType;
                    if (queueType == 1) {
                        SpeechPlayer.getInstance().setTemplate("sound/tts_%s.mp3").play(voice);
                    } else if (queueType == 4) {
                        SpeechPlayer.getInstance().setTemplate("sound/tts_baby_%s.mp3").play(voice);
                    } else if (queueType == 8) {
                        SpeechPlayer.getInstance().setTemplate("sound/tts_leisure_%s.mp3").play(voice);
                    }
                } else {
                    // Rows from 4 on are read aloud from their stored text through VoicePlayer.
                    VoicePlayer.speak(currentActivity, voiceList.get(position).getContent(),false, 0);
                }
            }
        });
        adapter.setItemClickListener(new VoiceAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Uses the same 0 to 3 cutoff as playback, so the fixed voices reject editing with
                // a toast.
                if(position <= 3){
                    showToastText(getString(R.string.error_voice_can_no_edit));
                    return;
                }
                editPosition = position;
                Intent intent = new Intent(currentActivity, TextRecordActivity.class);
                intent.putExtra("content", voiceList.get(position).getContent());
                startActivityForResult(intent, 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored and leave the list unchanged.
        if(resultCode == RESULT_OK){
            String content = data.getStringExtra("content");
            if(requestCode == 1){
                voiceList.get(editPosition).setContent(content);
                adapter.notifyItemChanged(editPosition);
            }else if(requestCode == 2){
                // A new entry gets the current local time as text, a fresh id from
                // DecimalUtil.nextId and the current business type. It is appended at the end, so
                // with 5 existing rows the insert is notified at index 5.
                SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String time = sdf.format(new Date());
                BroadCastVoiceEntity entity = new BroadCastVoiceEntity(DecimalUtil.nextId(), time, content, 0, ConfigLoader.businessType);
                voiceList.add(entity);
                adapter.notifyItemInserted(voiceList.size() - 1);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Tears down the shared SpeechManager instance when this screen closes.
        SpeechManager.getInstance().destroy();
    }

    @OnClick({R.id.ll_back, R.id.tv_right, R.id.ll_text_record})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                saveVoices();
                break;
            case R.id.ll_text_record:
                Intent intent = new Intent(currentActivity, TextRecordActivity.class);
                startActivityForResult(intent, 2);
                break;
        }
    }

    // 保存语音
    private void saveVoices(){
        // A query by voiceId picks update or insert for each entry, so entries added in this
        // session, whose ids are not yet stored, are inserted.
        for(BroadCastVoiceEntity voice : voiceList){
            ArrayList<BroadCastVoiceEntity> existing = BroadcastVoiceDao.getInstance().queryVoices("voiceId=?", new String[] {voice.getVoiceId() + ""});
            if(existing.size() > 0){
                BroadcastVoiceDao.getInstance().updateVoice(voice);
            }else {
                BroadcastVoiceDao.getInstance().insertVoice(voice);
            }
        }
        showToastText(getString(R.string.save_success));
        // Reloads NoticeStore's selected voices from the rows with isSelect = 1 after all writes,
        // so it reflects the saved state.
        NoticeStore.selectedVoices = BroadcastVoiceDao.getInstance().queryVoices("isSelect=?", new String[] {"1"});
        finish();
    }
}
