/*
 * Runs a self-service screen where a guest takes a queue number. In business type 1 the guest
 * enters a party size and phone number; in types 4 and 8 they pick a project from
 * NoticeStore.typeSettings and then enter a phone number. Input goes through a KeyBoardFragment.
 * When an InputEvent with value 5 arrives on the Otto bus, submitQueueNumber validates the input,
 * checks the project's queue length and sends an add request tagged queue_add. The ApiRespondData
 * reply, also delivered on the bus, prints the returned record and resets the form. selectedIndex
 * and tablePrefix carry the chosen setting from validation or the chooser into the record.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.ApiConfig;
import api.ApiRequest;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.db.tables.QueueDatabase;
import app.logging.DebugLog;
import app.operatelog.AppSettings;
import app.queue.state.NoticeStore;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.event.InputEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.fragment.KeyBoardFragment;
import cn.valririo.www.android_phone_queue.view.ProjectChooseView;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.QueueNumberReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.util.DecimalUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SelfPickNumberActivity extends BaseActivity {
    @Bind(R.id.ed_eating_num)
    EditText edEatingNum;
    @Bind(R.id.ed_tel)
    EditText edTel;
    @Bind(R.id.ll_eating_numer)
    LinearLayout llEatingNumer;
    @Bind(R.id.ll_tel)
    LinearLayout llTel;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.ll_project)
    LinearLayout llProject;

    private KeyBoardFragment keyBoardFragment;
    /**
     * Prefix of the chosen type setting, set by validateInput in number mode or by a chooser click
     * in project mode, and copied into the record's queueNumberPrefix.
     */
    private String tablePrefix = null;
    /**
     * Index into NoticeStore.typeSettings of the chosen setting, where -1 means none;
     * submitQueueNumber reads it only after validateInput has returned true.
     */
    private int selectedIndex = -1;
    /**
     * Records already queued for the chosen project, fetched again on each submit; its size serves
     * both as the queue-length check and as the new record's waitingCount.
     */
    private ArrayList<SyncQueueNumberRecord> queueRecords;
    @Bind(R.id.ll_bar)
    LinearLayout ll_bar;
    @Bind(R.id.projectchoose_view)
    ProjectChooseView projectChooseView;
    @Bind(R.id.projectname_tv)
    TextView projectnameTv;
    @Bind(R.id.tips_ll)
    LinearLayout tipsLl;
    /**
     * Taps on ll_bar counted toward the triple tap that closes the screen; it resets after each
     * third tap or once more than 1500 ms have passed since firstClickTime.
     */
    private int clickCount;

    private long lastClickTime;
    private long firstClickTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // For a restored instance nothing is bound or registered, and onDestroy skips
        // unregistering to match.
        if (restored) {
            return;
        }
        setContentView(R.layout.activity_self_pick_number);
        ButterKnife.bind(this);
        // Registering is what lets onHttpRespond and onInputEvent receive bus events.
        BusProvider.getInstance().register(this);
        // The keyboard must exist before refreshInputMode, which points it at an input field.
        initKeyBoard();
        refreshInputMode();
        String shopName = AppSettings.getShopName();
        if (!TextUtils.isEmpty(shopName)) {
            tvTitle.setText(shopName);
        }

        // Returning true consumes the touch, so the field's own touch handling does not run; a
        // touch only points the keyboard fragment at this field.
        edEatingNum.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keyBoardFragment.setInputView(edEatingNum);
                return true;
            }
        });

        edTel.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keyBoardFragment.setInputView(edTel);
                return true;
            }
        });

        // Focus moves only between these two fields, so losing focus here hands the keyboard to
        // edTel and swaps which row is highlighted.
        edEatingNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    keyBoardFragment.setInputView(edEatingNum);
                    llEatingNumer.setBackgroundResource(R.drawable.bg_radius_28_select);
                    llTel.setBackgroundResource(R.drawable.bg_radius_28);
                } else {
                    keyBoardFragment.setInputView(edTel);
                    llEatingNumer.setBackgroundResource(R.drawable.bg_radius_28);
                    llTel.setBackgroundResource(R.drawable.bg_radius_28_select);
                }
            }
        });

        // Returning false leaves the touch unconsumed, so the click still reaches onViewClicked
        // after the highlight is set.
        llProject.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                llProject.setBackgroundResource(R.drawable.bg_radius_28_select);
                return false;
            }
        });
    }

    private void initKeyBoard() {
        // onInputEvent submits on the value 5, the same number passed here.
        keyBoardFragment = KeyBoardFragment.newInstance(5);
        keyBoardFragment.setSearchTextRes(R.string.pick_number);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_keyboard, keyBoardFragment, keyBoardFragment.getClass().getName()).commit();
        keyBoardFragment.setInputView(edEatingNum);
    }

    //刷新模式，初始化UI
    private void refreshInputMode() {
        // Type 1 is number mode: both fields are cleared and the party-size row is shown. Types 4
        // and 8 hide that row and open the project chooser at once. Any other type leaves the
        // views as they are.
        switch (ConfigLoader.businessType) {
            case 1:
                edEatingNum.setText("");
                edTel.setText("");
                keyBoardFragment.setInputView(edEatingNum);
                llEatingNumer.setVisibility(View.VISIBLE);
                llEatingNumer.setBackgroundResource(R.drawable.bg_radius_28_select);
                llProject.setVisibility(View.GONE);
                break;
            //非数字模式
            case 4:
            case 8:
                llEatingNumer.setVisibility(View.GONE);
                llProject.setVisibility(View.VISIBLE);
                llProject.setBackgroundResource(R.drawable.bg_radius_28_select);
                showProjectChooser();
                break;
            default:
                break;
        }
    }

    private boolean validateInput() {
        // An empty settings list blocks every mode, since both branches below index into it.
        if (NoticeStore.typeSettings.size() == 0) {
            showToastText(getString(R.string.self_picknumber_error_tips));
            return false;
        }

        switch (ConfigLoader.businessType) {
            //非数字模式
            case 4:
            case 8:
                // With no project chosen yet, the chooser is reopened instead of showing a
                // message.
                if (selectedIndex == -1) {
                    showProjectChooser();
                    return false;
                }
                String tel = edTel.getText().toString();
                // A phone entry passes only when it has exactly 11 characters starting with 1; an
                // 11-character entry starting with 2 fails, and so does a 10-character entry
                // starting with 1.
                if (TextUtils.isEmpty(tel) || !tel.startsWith("1") || tel.length() != 11) {
                    showToastText(getString(R.string.eating_tel_hint));
                    return false;
                } else {
                    return true;
                }
            default:
                String numberString = edEatingNum.getText().toString();
                if (TextUtils.isEmpty(numberString) || Integer.parseInt(numberString) == 0) {
                    showToastText(getString(R.string.eating_number_hint));
                    return false;
                } else {
                    // The last setting's maximum serves as the overall ceiling: with settings 1–2,
                    // 3–4 and 5–8, an entry of 9 is rejected here, before the range scan.
                    int overallMaxPeopleNumber = NoticeStore.typeSettings.get(NoticeStore.typeSettings.size() - 1).getMaxPeopleNumber();
                    if (Integer.parseInt(numberString) > overallMaxPeopleNumber) {
                        showToastText(getString(R.string.picknumber_beyond_hint));
                        return false;
                    }
                    // The scan takes the first setting whose range contains the count. With 1–2 A,
                    // 3–4 B and 5–8 C, an entry of 6 gives selectedIndex 2 and prefix C. With only
                    // 1–2 and 5–8, an entry of 3 matches none and is rejected below.
                    selectedIndex = -1;
                    for (int i = 0; i < NoticeStore.typeSettings.size(); i++) {
                        int minPeopleNumber = NoticeStore.typeSettings.get(i).getMinPeopleNumber();
                        int maxPeopleNumber = NoticeStore.typeSettings.get(i).getMaxPeopleNumber();
                        if (Integer.parseInt(numberString) >= minPeopleNumber && Integer.parseInt(numberString) <= maxPeopleNumber) {
                            tablePrefix = NoticeStore.typeSettings.get(i).getTablePrefix();
                            selectedIndex = i;
                            break;
                        }
                    }
                    if (selectedIndex == -1) {
                        showToastText(getString(R.string.table_setting_warn_error_count));
                        return false;
                    }
                    String tel1 = edTel.getText().toString();
                    if (TextUtils.isEmpty(tel1) || tel1.length() != 11 || !tel1.startsWith("1")) {
                        showToastText(getString(R.string.eating_tel_hint));
                        return false;
                    }
                    return true;
                }
        }
    }

    private void submitQueueNumber() {
        if (!validateInput()) {
            return;
        }
        // This runs after validateInput has passed, so selectedIndex points to an existing
        // setting.
        int maxTableCount = NoticeStore.typeSettings.get(selectedIndex).getMaxTableCount();//最大队列长度
        queueRecords = QueueDatabase.getInstance().queryByProjectName(NoticeStore.typeSettings.get(selectedIndex).getProjectName());
        // A maxTableCount of 0 means no limit; with a limit of 10 and 10 records already queued,
        // the request is refused.
        if (0 != maxTableCount && maxTableCount <= queueRecords.size()) {
            showToastText(getString(R.string.pick_number_length_beyond, maxTableCount));
        } else {
            SyncQueueNumberRecord record = new SyncQueueNumberRecord();
            record.setUid(DecimalUtil.generateUid());
            record.setQueueNumberPrefix(tablePrefix);
            record.setNumberStatus(0);
            // Party size is recorded only in type 1; the project modes send null.
            record.setCurrentPeopleNumber(ConfigLoader.businessType == 1 ? Integer.valueOf(Integer.parseInt(edEatingNum.getText().toString())) : null);
            record.setTel(edTel.getText().toString());
            record.setTableNumber(null);
            record.setTablePrefix(null);
            record.setTableId(null);
            record.setChannel(1);
            record.setCustomerName(null);
            record.setCustomerUid(null);
            // Number of records already queued for the project, not counting this one.
            record.setWaitingCount(queueRecords.size());
            record.setProjectName(NoticeStore.typeSettings.get(selectedIndex).getProjectName());
            record.setType(ConfigLoader.businessType);

            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/addQueueNumberRecord");
            Map<String, Object> requestParams = new HashMap<>(ApiConfig.commonParams);
            requestParams.put("queueNumberRecord", record);

            // addRequestTag records this tag so that onHttpRespond accepts the reply, and that
            // handler is where dismissLoading is called.
            String tag = logTag + "queue_add";
            ApiRequest request = new ApiRequest(url, requestParams, SyncQueueNumberRecord.class, tag);
            ManagerApp.getRequestQueue().add(request);
            addRequestTag(tag);
            showLoading();
        }
    }

    private void printQueueNumber(SyncQueueNumberRecord record) {
        AppConfig.printManager.addPrintJob(new QueueNumberReceipt(record));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        if (!restored) {
            BusProvider.getInstance().unregister(this);
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData data) {
        String tag = data.getTag();
        // Replies from other requests also arrive on the bus; only tags recorded through
        // addRequestTag are handled.
        if (!requestTags.contains(tag)) {
            return;
        }
        if (tag.contains("queue_add")) {
            dismissLoading();
            if (data.isSuccess()) {
                // The record returned in the reply is the one printed, and refreshInputMode then
                // resets the form for the next guest.
                SyncQueueNumberRecord record = (SyncQueueNumberRecord) data.getResult();
                printQueueNumber(record);
                showToastRes(R.string.pick_number_success);
                refreshInputMode();
            } else {
                // Without a Volley error the reply's own error messages are shown; with one, a
                // generic network warning is shown instead.
                if (data.getVolleyError() == null) {
                    showToastText(data.getAllErrorMessage());

                } else {
                    showToastRes(R.string.net_error_warning);
                }
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Input events with any other value are ignored.
        if (event.getValue() == 5) {
            submitQueueNumber();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is swallowed here, so this screen is left through the triple tap on ll_bar in
            // onViewClicked.
            case KeyEvent.KEYCODE_BACK:
                DebugLog.printChunked("xxx---->click back");
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    //弹选项目列表
    private void showProjectChooser() {
        // Only type 8 sets its own title; type 4 keeps the view's existing title.
        if (ConfigLoader.businessType == 8) {
            projectChooseView.setTitle(getString(R.string.select_leisure_project_desc));
        }
        projectChooseView.setVisibility(View.VISIBLE);
        projectChooseView.setDataList(NoticeStore.typeSettings);
        projectChooseView.setOnItemClickListener(new ProjectChooseView.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // A pick fixes selectedIndex and tablePrefix for the next submit, hides the list,
                // and moves input to a cleared phone field.
                projectnameTv.setText(NoticeStore.typeSettings.get(position).getProjectName());
                selectedIndex = position;
                tablePrefix = NoticeStore.typeSettings.get(selectedIndex).getTablePrefix();
                //隐藏项目列表
                projectChooseView.setVisibility(View.GONE);
                edTel.setText("");
                keyBoardFragment.setInputView(edTel);
                llTel.setBackgroundResource(R.drawable.bg_radius_28_select);
                llProject.setBackgroundResource(R.drawable.bg_radius_28);
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        getImmersiveDecorView();
    }

    @OnClick({R.id.tips_ll, R.id.btn_know, R.id.ll_bar, R.id.ll_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tips_ll:
            case R.id.btn_know:
                tipsLl.setVisibility(View.GONE);
                break;
            case R.id.ll_bar:
                //快速点击
                clickCount++;
                if (clickCount == 1) {
                    firstClickTime = System.currentTimeMillis();
                    DebugLog.printChunked("xxxx-->start=" + firstClickTime);
                }

                if (clickCount == 3) {
                    lastClickTime = System.currentTimeMillis();
                    DebugLog.printChunked("xxxx-->end=" + lastClickTime);
                }
                //三次点击事件
                if (clickCount >= 3) {
                    if ((lastClickTime - firstClickTime) <= 1500) {
                        finish();
                    }
                    clickCount = 0;
                }
                //超过1500ms  也重置
                if (System.currentTimeMillis() - firstClickTime > 1500) {
                    clickCount = 0;
                    firstClickTime = System.currentTimeMillis();
                    DebugLog.printChunked("xxxx-->超过1000ms" + lastClickTime);
                }
                break;
            case R.id.ll_project:
                showProjectChooser();
                break;
            default:
                break;
        }
    }
}
