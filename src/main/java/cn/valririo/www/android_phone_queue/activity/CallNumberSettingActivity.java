/*
 * Lets the user choose how many times a number is called, once, twice or three times, and edit a
 * text suffix. Both values are read from AppSettings on start, but only the call count is written
 * back, as soon as a radio button changes. The suffix is edited in TextRecordActivity and, when it
 * returns, is shown here with an example line built from A1 plus the suffix.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.operatelog.AppSettings;

public class CallNumberSettingActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.rb_call_second)
    RadioButton rbCallSecond;
    @Bind(R.id.rb_call_third)
    RadioButton rbCallThird;
    @Bind(R.id.rb_call_once)
    RadioButton rbCallOnce;
    @Bind(R.id.rg_call_times)
    RadioGroup rgCallTimes;
    @Bind(R.id.rl_suffix)
    RelativeLayout rlSuffix;
    @Bind(R.id.tv_suffix)
    TextView tvSuffix;
    @Bind(R.id.tv_eg)
    TextView tvEg;

    /**
     * Starts at 2 and is written to AppSettings only from the change listener, so it holds the
     * last selection made on this screen.
     */
    private int callTimes = 2;
    private String suffix;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK){
            // Any OK result is taken as the suffix edit, because rl_suffix starts the only request
            // here (code 0). A returned suffix X shows as 例: A1X.
            suffix = data.getStringExtra("content");
            tvSuffix.setText(suffix);
            tvEg.setText("例: A1" + suffix);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (restored) {
            return;
        }
        setContentView(R.layout.activity_call_number_voice);
        ButterKnife.bind(this);
        tvTitle.setText(R.string.title_call_number_setting);
        tvRight.setVisibility(View.INVISIBLE);

        suffix = AppSettings.getCallNumberSuffix();
        tvSuffix.setText(suffix);
        tvEg.setText("例: A1" + suffix);

        // A stored count outside 1 to 3 leaves every radio button unchecked.
        if(AppSettings.getCallNumberTimes() == 1){
            rbCallOnce.setChecked(true);
        }else if(AppSettings.getCallNumberTimes() == 2){
            rbCallSecond.setChecked(true);
        }else if(AppSettings.getCallNumberTimes() == 3){
            rbCallThird.setChecked(true);
        }

        // The listener is attached after the initial setChecked call, so restoring the stored
        // value does not write it back; only the user's changes reach AppSettings.
        rgCallTimes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_call_once:
                        callTimes = 1;
                        break;
                    case R.id.rb_call_second:
                        callTimes = 2;
                        break;
                    case R.id.rb_call_third:
                        callTimes = 3;
                        break;
                }
                // An id outside the three cases leaves callTimes unchanged, and that previous
                // value is saved again.
                AppSettings.setCallNumberTimes(callTimes);
            }
        });

    }

    @OnClick({R.id.ll_back, R.id.rl_suffix})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.rl_suffix:
                Intent intent = new Intent(currentActivity, TextRecordActivity.class);
                // The current suffix goes out under the content key together with TYPE, and the
                // reply is read back from the same content key.
                intent.putExtra("TYPE", "type_suffix");
                intent.putExtra("content", suffix);
                startActivityForResult(intent, 0);
                break;
        }
    }
}
