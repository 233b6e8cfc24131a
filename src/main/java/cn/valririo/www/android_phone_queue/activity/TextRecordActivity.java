/*
 * Lets the user type a text, hear it spoken and return it to the calling screen. onCreate prefills
 * the input from the launching intent and records whether the text is a call-number suffix.
 * Confirm rejects blank input, saves the suffix setting when needed and returns the trimmed text
 * with RESULT_OK. Play speaks the trimmed text, using bundled audio for the two known suffix
 * strings and VoicePlayer for anything else.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.operatelog.AppSettings;

import app.nav.SpeechManager;
import app.nav.VoicePlayer;

import speech.SpeechPlayer;
import speech.SpeechRequest;

public class TextRecordActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.ed_input)
    EditText edInput;
    @Bind(R.id.btn_confirm)
    Button btnConfirm;
    @Bind(R.id.btn_play)
    Button btnPlay;

    /**
     * True only when the intent's "TYPE" extra equals "type_suffix"; it makes confirm also store
     * the text as the call-number suffix.
     */
    private boolean typeSuffix;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isRestored) {
            return;
        }
        setContentView(R.layout.activity_text_record);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.title_text_record);
        tvRight.setVisibility(View.INVISIBLE);
        // Whenever an intent is present the title switches to the edit title; a missing "content"
        // extra leaves the input empty.
        if (getIntent() != null) {
            typeSuffix = TextUtils.equals("type_suffix", getIntent().getStringExtra("TYPE"));
            edInput.setText(getIntent().getStringExtra("content"));
            tvTitle.setText(getString(R.string.title_text_record_edit));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Releases the speech manager when the screen is destroyed.
        SpeechManager.getInstance().destroy();
    }

    @OnClick({R.id.ll_back, R.id.btn_confirm, R.id.btn_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btn_confirm:
                if (!validateInput()) {
                    return;
                }
                if (typeSuffix) {
                    AppSettings.setCallNumberSuffix(edInput.getText().toString().trim());
                }
                Intent data = new Intent();
                // The returned text is trimmed, matching what was saved as the suffix.
                data.putExtra("content", edInput.getText().toString().trim());
                setResult(RESULT_OK, data);
                finish();
                break;
            case R.id.btn_play:
                if (!validateInput()) {
                    return;
                }
                // Only an exact match of the trimmed input with one of the suffix strings plays
                // bundled audio; each match uses its own scene and path template.
                if (getString(R.string.food_call_number_suffix).equals(edInput.getText().toString().trim())) {
                    SpeechRequest ttsParams = new SpeechRequest.Builder().setScene("eating")
                            .build();
                    SpeechPlayer.getInstance().setPathTemplate("sound/tts_%s.mp3").play(ttsParams);
                } else if (getString(R.string.baby_call_number_suffix).equals(edInput.getText().toString().trim())) {
                    SpeechRequest ttsParams = new SpeechRequest.Builder().setScene("end")
                            .build();
                    SpeechPlayer.getInstance().setPathTemplate("sound/tts_baby_%s.mp3").play(ttsParams);
                } else {
                    // Any other text is passed to VoicePlayer.speak.
                    VoicePlayer.speak(this, edInput.getText().toString().trim(), false, 0);
                }
                break;
            default:
        }
    }

    /**
     * Whitespace-only input counts as empty, shows a warning and returns false.
     */
    private boolean validateInput() {
        if (TextUtils.isEmpty(edInput.getText().toString().trim())) {
            showToastText(getString(R.string.ed_null_warn));
            return false;
        }
        return true;
    }
}
