/*
 * Shows and saves the queue-number settings for the logged-in user: allowing remote queueing,
 * group pick with a count, and requiring payment for online numbers. onCreate fills the toggles
 * from the locally stored setting, or from defaults when there is none, and attaches a custom
 * keyboard fragment to the count field. Tapping the right title text builds a
 * SyncQueueNumberSetting and sends it to the server under a tagged request. The response comes
 * back over the Otto bus to onHttpRespond. Only on success does that handler write the same object
 * to the local table, post a RefreshEvent and close the screen.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.fragment.app.FragmentManager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.event.InputEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.fragment.KeyBoardFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.queue.SyncQueueNumberSetting;

import api.ApiConfig;
import api.ApiRequest;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.QueueNumberSettingDao;
import app.nav.ActivityLauncher;

import java.util.HashMap;

public class SettingActivity extends BaseActivity {

    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.ll_table_setting)
    LinearLayout llTableSetting;
    @Bind(R.id.ll_back)
    LinearLayout llBack;
    @Bind(R.id.toggle_allow_queue_remote)
    ToggleButton toggleAllowQueueRemote;
    @Bind(R.id.toggle_picknumber_together)
    ToggleButton togglePicknumberTogether;
    @Bind(R.id.ed_picknumber_together_num)
    EditText edPicknumberTogetherNum;
    @Bind(R.id.rl_together_pick)
    RelativeLayout rlTogetherPick;
    @Bind(R.id.ll_project_setting)
    LinearLayout llProjectSetting;
    @Bind(R.id.toggle_pay_remote)
    ToggleButton togglePayRemote;

    /**
     * Id of the logged-in account; it keys the local settings query and is copied into every saved
     * setting.
     */
    private int userId;
    /**
     * Holds the setting built by saveQueueNumberSetting until the server responds, so
     * onHttpRespond stores exactly what was sent.
     */
    private SyncQueueNumberSetting queueNumberSetting;
    /**
     * Custom numeric keyboard, added into fl_keyboard on first touch of the count field and shown
     * or hidden afterwards.
     */
    private KeyBoardFragment keyboardFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When isRestored is set, the method stops before binding and bus registration, and
        // onDestroy skips unregistering to match.
        if (isRestored) {
            return;
        }
        setContentView(R.layout.activity_row_number);
        ButterKnife.bind(this);
        // Registration is what delivers ApiRespondData and InputEvent to the @Subscribe methods
        // below.
        BusProvider.getInstance().register(this);
        tvTitle.setText(R.string.title_setting);

        // Business type 1 shows table setting, 4 or 8 shows project setting; any other value
        // leaves both as the layout defines them.
        if (ConfigLoader.businessType == 1) {
            llProjectSetting.setVisibility(View.GONE);
            llTableSetting.setVisibility(View.VISIBLE);
        } else if (ConfigLoader.businessType == 4 || ConfigLoader.businessType == 8) {
            llProjectSetting.setVisibility(View.VISIBLE);
            llTableSetting.setVisibility(View.GONE);
        }
        keyboardFragment = KeyBoardFragment.newInstance(1);
        keyboardFragment.setKeyboardBackground(R.color.bg_keyboard_dark);
        keyboardFragment.setSearchTextRes(R.string.sure);

        userId = RamStatic.loginAccount.getUserId();

        // set toggle status
        SyncQueueNumberSetting setting = QueueNumberSettingDao.getInstance().querySetting("userId=?", new String[]{userId + ""});
        // With no saved row, the defaults are remote queueing on, group pick off with its count
        // row hidden, and payment off.
        if (setting == null) {
            togglePicknumberTogether.setChecked(false);
            toggleAllowQueueRemote.setChecked(true);
            rlTogetherPick.setVisibility(View.GONE);
            togglePayRemote.setChecked(false);
        } else {
            // Stored flags are ints where 1 means on; any other value shows as off.
            toggleAllowQueueRemote.setChecked(setting.getMultipleClient() == 1);
            togglePicknumberTogether.setChecked(setting.getRepeatable() == 1);
            rlTogetherPick.setVisibility(setting.getRepeatable() == 1 ? View.VISIBLE : View.GONE);
            if (setting.getRepeatable() == 1) {
                edPicknumberTogetherNum.setText(String.valueOf(setting.getRepeatTimes()));
                // Puts the cursor after the prefilled count, e.g. "3" puts it at position 1.
                edPicknumberTogetherNum.setSelection(edPicknumberTogetherNum.getText().toString().length());
            }
            togglePayRemote.setChecked(setting.getOnLineGetNumberNeedPaid() == 1);
        }

        // Attached after the initial setChecked calls; from here on, toggling group pick shows or
        // hides the count row.
        togglePicknumberTogether.setOnCheckedChangeListener((compoundButton, isChecked) -> rlTogetherPick.setVisibility(isChecked ? View.VISIBLE : View.GONE));

        final FragmentManager fragmentManager = getSupportFragmentManager();
        edPicknumberTogetherNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardFragment.setInputView(edPicknumberTogetherNum);

                // The fragment is added only when it is neither added nor found by tag, which
                // prevents a second add on later touches; executePendingTransactions makes the add
                // take effect at once.
                if (!keyboardFragment.isAdded() && fragmentManager.findFragmentByTag(KeyBoardFragment.class.getSimpleName()) == null) {
                    fragmentManager.beginTransaction().add(R.id.fl_keyboard, keyboardFragment, KeyBoardFragment.class.getSimpleName())
                            .show(keyboardFragment)
                            .commitAllowingStateLoss();
                    fragmentManager.executePendingTransactions();
                } else {
                    getSupportFragmentManager().beginTransaction().show(keyboardFragment).commitAllowingStateLoss();
                }
                edPicknumberTogetherNum.setSelection(edPicknumberTogetherNum.getText().toString().length());
                // Returning true consumes the touch, so the EditText's own touch handling does not
                // run; input comes from the custom keyboard.
                return true;
            }
        });
        edPicknumberTogetherNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the custom keyboard.
                if (!hasFocus) {
                    hideKeyboard();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Otto throws when unregistering an object that was never registered, so this mirrors the
        // skip in onCreate.
        if (!isRestored) {
            BusProvider.getInstance().unregister(this);
        }
    }

    @OnClick({R.id.ll_back, R.id.tv_right, R.id.ll_table_setting, R.id.ll_project_setting})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                saveQueueNumberSetting();
                break;
            case R.id.ll_table_setting:
                ActivityLauncher.openFoodProjectSetting(currentActivity);
                hideKeyboard();
                break;
            case R.id.ll_project_setting:
                ActivityLauncher.openBabyProjectSetting(currentActivity);
                hideKeyboard();
                break;
            default:
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        String tag = apiRespondData.getTag();
        // The bus is shared, so responses whose tag this activity did not add are ignored.
        if (!requestTags.contains(tag)) {
            return;
        }
        if (tag.contains("save-queue-number-remote")) {
            dismissLoading();
            if (apiRespondData.isSuccess()) {
                // The local row is written only after the server accepts it, so local data follows
                // what the server holds.
                QueueNumberSettingDao.getInstance().saveSetting(queueNumberSetting);
                showToastText(getString(R.string.save_success));
                RefreshEvent refreshEvent = new RefreshEvent();
                refreshEvent.setType(34);
                BusProvider.getInstance().post(refreshEvent);
                finish();
            } else {
                handleResponse(apiRespondData);
            }
        }
    }

    private void saveQueueNumberSetting() {
        // A fresh object is built on each tap; earlier failed attempts leave nothing behind.
        queueNumberSetting = new SyncQueueNumberSetting();
        queueNumberSetting.setUserId(userId);
        if (togglePicknumberTogether.isChecked()) {
            if (TextUtils.isEmpty(edPicknumberTogetherNum.getText().toString().trim())) {
                showToastText(getString(R.string.input_together_pick_hint));
                return;
            }
            // Empty or whitespace-only text is rejected above, and zero is rejected here; e.g. "3"
            // gives repeatable 1 and repeatTimes 3.
            if (Integer.parseInt(edPicknumberTogetherNum.getText().toString()) == 0) {
                showToastText(getString(R.string.input_together_pick_hint2));
                return;
            }
            queueNumberSetting.setRepeatable(1);
            queueNumberSetting.setRepeatTimes(Integer.parseInt(edPicknumberTogetherNum.getText().toString()));
        } else {
            // With group pick off, the count is stored as 0 whatever the field contains.
            queueNumberSetting.setRepeatable(0);
            queueNumberSetting.setRepeatTimes(0);
        }
        queueNumberSetting.setMultipleClient(toggleAllowQueueRemote.isChecked() ? 1 : 0);
        queueNumberSetting.setOnLineGetNumberNeedPaid(togglePayRemote.isChecked() ? 1 : 0);

        String url = ApiConfig.buildUrl(ApiConfig.baseHost, "pos/v1/queueNumber/saveQueueNumberSetting");
        // Copies the common parameters so that adding "setting" leaves the shared map unchanged.
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("setting", queueNumberSetting);
        // The tag ends in "save-queue-number-remote", which is the suffix onHttpRespond looks for.
        String tag = logTag + "save-queue-number-remote";
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        // The tag is recorded right after queuing so the response passes the requestTags check.
        addRequestTag(tag);
        showLoading();
    }

    private void hideKeyboard() {
        // A hide is committed only while the keyboard is visible.
        if (!keyboardFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().hide(keyboardFragment).commitAllowingStateLoss();
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        // An InputEvent with value 1 hides the keyboard; other values are ignored here.
        if (event.getValue() == 1) {
            hideKeyboard();
        }
    }
}
