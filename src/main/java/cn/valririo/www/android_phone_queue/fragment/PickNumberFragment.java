/*
 * Creates queue-number records. The user enters either a party size (business type 1) or a project
 * (types 4 and 8), plus an optional phone number, on an embedded keypad. Keypad presses arrive as
 * InputEvent on the Otto bus: validateInput resolves the project index and table prefix,
 * submitWithLimitCheck checks the project's table limit, and addQueueNumber posts the record.
 * Replies return as ApiRespondData on the same bus. onHttpRespond stores and prints each saved
 * record, and while remainingRepeat is above zero it sends the next one, so a group pick runs as a
 * chain of requests. selectedProjectIndex, tablePrefix and remainingRepeat carry the state between
 * these steps.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.queue.state.ProjectListener;
import app.queue.state.NoticeStore;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.base.BaseFragment;
import cn.valririo.www.android_phone_queue.event.InputEvent;
import cn.valririo.www.android_phone_queue.event.PickRecordChangeEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.ProjectChooseView;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.QueueNumberReceipt;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberSetting;
import cn.valririo.www.util.DecimalUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.AppConfig;
import app.config.ConfigLoader;
import app.config.RamStatic;

import app.db.tables.QueueDatabase;
import app.db.tables.QueueNumberSettingDao;

import api.ApiConfig;
import api.ApiRequest;

import app.logging.DebugLog;

public class PickNumberFragment extends BaseFragment {

    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.ed_eating_num)
    EditText edEatingNum;
    @Bind(R.id.ed_tel)
    EditText edTel;
    @Bind(R.id.ll_eating_numer)
    LinearLayout llEatingNumer;
    @Bind(R.id.ll_tel)
    LinearLayout llTel;
    @Bind(R.id.ll_project)
    LinearLayout llProject;
    /**
     * Created in onCreateView before refreshInputMode, which already uses it, so every later
     * method assumes it is non-null.
     */
    private KeyBoardFragment keyBoard;
    @Bind(R.id.projectname_tv)
    TextView projectnameTv;

    /**
     * Prefix copied onto each record. It is set either by the project chooser or by the party-size
     * match in validateInput.
     */
    private String tablePrefix = null;
    @Bind(R.id.projectchoose_view)
    ProjectChooseView projectChooseView;
    /**
     * Index into NoticeStore.typeSettings of the chosen setting, where -1 means none. For types 4
     * and 8, validateInput answers -1 by opening the chooser; for type 1 it means no size range
     * matched.
     */
    private int selectedProjectIndex = -1;
    /**
     * Per-user number setting, loaded in onCreateView and reloaded on RefreshEvent type 34. A null
     * value is treated like repeatable 0.
     */
    private SyncQueueNumberSetting numberSetting;
    private int userId;
    private ProjectListener listener;
    /**
     * Numbers still to send in the current pick. onInputEvent sets it to 1 or to the repeat count,
     * addQueueNumber decrements it once per request, and a failed request forces it to 0, which
     * ends the chain.
     */
    private int remainingRepeat;

    /**
     * Validation must run first, because the limit lookup below indexes typeSettings with the
     * selectedProjectIndex that validateInput sets.
     */
    private void submitWithLimitCheck() {
        if (!validateInput()) {
            return;
        }
        int maxTableCount = NoticeStore.typeSettings.get(selectedProjectIndex).getMaxTableCount();
        int currentCount = QueueDatabase.getInstance()
                .queryByProjectName(NoticeStore.typeSettings.get(selectedProjectIndex).getProjectName()).size();
        // A limit of 0 means no limit. Otherwise the records stored locally for the project plus
        // the numbers about to be sent must fit: with limit 10, 8 stored and remainingRepeat 3, 10
        // < 11, so the warning shows. Confirming the warning still sends; cancelling or closing it
        // sends nothing.
        if (maxTableCount != 0 && maxTableCount < currentCount + remainingRepeat) {
            BaseDialogFragment dialog = CommonDialogFragment.newInstance(
                    getString(R.string.title_tips),
                    getString(R.string.pick_number_length_beyond_tips, maxTableCount));
            dialog.show(PickNumberFragment.this);
            dialog.setDialogCallback(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onCancelled() {
                }

                @Override
                public void onClosed() {
                }

                @Override
                public void onConfirmed(Intent data) {
                    addQueueNumber(true);
                }
            });
        } else {
            addQueueNumber(true);
        }
    }

    private void postPrintEvent(SyncQueueNumberRecord record) {
        // Called once per saved record, so a group pick queues one receipt per number on the
        // shared printer.
        QueueNumberReceipt receipt = new QueueNumberReceipt(record);
        AppConfig.printer.addPrintJob(receipt);
    }

    private void showProjectChooser() {
        // Business type 8 only changes the chooser's title.
        if (ConfigLoader.businessType == 8) {
            projectChooseView.setTitle(getString(R.string.select_leisure_project_desc));
        }
        projectChooseView.setVisibility(View.VISIBLE);
        projectChooseView.setDataList(NoticeStore.typeSettings);
        // Picking a row stores its index and prefix, hides the chooser, clears the phone field,
        // and moves both keypad input and the highlight to it.
        projectChooseView.setOnItemClickListener(new ProjectChooseView.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                projectnameTv.setText(NoticeStore.typeSettings.get(position).getProjectName());
                selectedProjectIndex = position;
                tablePrefix = NoticeStore.typeSettings.get(selectedProjectIndex).getTablePrefix();
                projectChooseView.setVisibility(View.GONE);
                edTel.setText("");
                keyBoard.setInputView(edTel);
                llTel.setBackgroundResource(R.drawable.bg_radius_28_select);
                llProject.setBackgroundResource(R.drawable.bg_radius_28);
            }
        });

    }

    /**
     * Resets the form for the current business type and picks between the single-pick and
     * group-pick keys from numberSetting. Runs on create, after each finished pick and on a
     * setting refresh.
     */
    private void refreshInputMode() {
        if (ConfigLoader.businessType == 1) {
            // Only type 1 clears both fields here; for types 4 and 8 the phone field is cleared
            // when a project is picked.
            edEatingNum.setText("");
            edTel.setText("");
            keyBoard.setInputView(edEatingNum);
            llEatingNumer.setVisibility(View.VISIBLE);
            llEatingNumer.setBackgroundResource(R.drawable.bg_radius_28_select);
            llProject.setVisibility(View.GONE);
        } else if (ConfigLoader.businessType == 4 || ConfigLoader.businessType == 8) {
            llEatingNumer.setVisibility(View.GONE);
            llProject.setVisibility(View.VISIBLE);
            llProject.setBackgroundResource(R.drawable.bg_radius_28_select);
            showProjectChooser();
        }
        if (numberSetting == null || numberSetting.getRepeatable() == 0) {
            keyBoard.setPickNumberVisibility(View.VISIBLE);
            keyBoard.setTogetherPickVisibility(View.GONE);
        } else {
            keyBoard.setPickNumberVisibility(View.GONE);
            keyBoard.setTogetherPickVisibility(View.VISIBLE);
            // The group key's label shows how many numbers one press takes.
            keyBoard.setRowText(getString(R.string.together_picknumer_text, numberSetting.getRepeatTimes()));
        }
    }

    private boolean validateInput() {
        // With no settings at all, nothing can be matched or indexed, so every later lookup is
        // skipped.
        if (NoticeStore.typeSettings.size() == 0) {
            showToastText(getString(R.string.picknumber_table_setting_hint));
            return false;
        }
        if (ConfigLoader.businessType == 4 || ConfigLoader.businessType == 8) {
            if (selectedProjectIndex == -1) {
                showProjectChooser();
                return false;
            }
            String stel = edTel.getText().toString();
            // An empty phone number is accepted; a non-empty one must be 11 characters long and
            // start with "1".
            if (TextUtils.isEmpty(stel)) {
            } else if (!stel.startsWith("1") || stel.length() != 11) {
                showToastText(getString(R.string.eating_tel_hint));
                return false;
            }
            return true;
        }
        String checkPeopleNum = edEatingNum.getText().toString();
        if (TextUtils.isEmpty(checkPeopleNum) || Integer.parseInt(checkPeopleNum) == 0) {
            showToastText(getString(R.string.eating_number_hint));
            return false;
        }
        // The last setting's maximum is taken as the overall cap, so this check depends on the
        // order of typeSettings.
        int maxPeople = NoticeStore.typeSettings.get(NoticeStore.typeSettings.size() - 1).getMaxPeopleNumber();
        if (Integer.parseInt(checkPeopleNum) > maxPeople) {
            showToastText(getString(R.string.picknumber_beyond_hint));
            return false;
        }
        // Reset before the search so that a match from an earlier call can't survive. The first
        // setting whose inclusive range holds the size wins: with ranges 1-2, 3-4 and 5-8 and a
        // size of 3, index 1 and its prefix are chosen, while a size that falls in a gap leaves
        // -1.
        selectedProjectIndex = -1;
        for (int i = 0; i < NoticeStore.typeSettings.size(); i++) {
            int minPeople = NoticeStore.typeSettings.get(i).getMinPeopleNumber();
            int maxPeoplecur = NoticeStore.typeSettings.get(i).getMaxPeopleNumber();
            int people = Integer.parseInt(checkPeopleNum);
            if (people >= minPeople && people <= maxPeoplecur) {
                tablePrefix = NoticeStore.typeSettings.get(i).getTablePrefix();
                selectedProjectIndex = i;
                break;
            }
        }
        if (selectedProjectIndex == -1) {
            showToastText(getString(R.string.table_setting_warn_error_count));
            return false;
        }
        String tel = edTel.getText().toString();
        if (TextUtils.isEmpty(tel)) {
        } else if (!tel.startsWith("1") || tel.length() != 11) {
            showToastText(getString(R.string.eating_tel_hint));
            return false;
        }

        return true;
    }

    private void addQueueNumber(boolean showLoading) {
        // Decremented before sending, so when the reply arrives remainingRepeat counts only the
        // numbers still to go. A repeat count of 3 gives three requests, each started by the reply
        // to the one before.
        --remainingRepeat;
        List<SyncQueueNumberRecord> projectRecords = QueueDatabase.getInstance().queryByProjectName(NoticeStore.typeSettings.get(selectedProjectIndex).getProjectName());
        // Number of records stored locally for the project before this one, sent as the record's
        // waiting count.
        int waitingCount = projectRecords.size();
        SyncQueueNumberRecord record = new SyncQueueNumberRecord();
        record.setUid(DecimalUtil.generateUid());
        record.setQueueNumberPrefix(tablePrefix);
        record.setNumberStatus(0);
        // Only type 1 has a party size; other types send null.
        record.setCurrentPeopleNumber(ConfigLoader.businessType == 1 ? Integer.parseInt(edEatingNum.getText().toString()) : null);
        record.setTel(edTel.getText().toString());
        record.setTableNumber(null);
        record.setTablePrefix(null);
        record.setTableId(null);
        record.setWaitingCount(waitingCount);
        record.setProjectName(NoticeStore.typeSettings.get(selectedProjectIndex).getProjectName());
        record.setType(ConfigLoader.businessType);
        record.setChannel(1);
        record.setCustomerUid(null);
        record.setCustomerName(null);
        String url = ApiConfig.buildUrl(ApiConfig.hostUrl, "pos/v1/queueNumber/addQueueNumberRecord");
        // The default parameters are copied into a new map, so adding the record leaves the shared
        // defaults unchanged.
        Map<String, Object> body = new HashMap<>(ApiConfig.defaultParams);
        body.put("queueNumberRecord", record);
        String tag = logTag + "queue_add";

        ApiRequest queueRequest = new ApiRequest(url, body, SyncQueueNumberRecord.class, tag);
        ManagerApp.getRequestQueue().add(queueRequest);
        // onHttpRespond ignores replies whose tag is not in requestTags; this tag is handed to
        // addRequestTag for that check.
        addRequestTag(tag);
        // Chained requests pass false, so once the first reply dismisses the indicator, the rest
        // of a group pick runs without it.
        if (showLoading) {
            showDefaultLoading();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_pick_number, container, false);
        // Views must be bound before anything below touches them. The bus registration here is
        // undone in onDestroyView.
        ButterKnife.bind(this, rootView);
        BusProvider.getInstance().register(this);
        keyBoard = KeyBoardFragment.newInstance(1);
        keyBoard.setSearchVisibility(View.INVISIBLE);
        userId = RamStatic.valririoAccount.getUserId();
        // The setting must be loaded before refreshInputMode, which reads both it and the
        // keyboard.
        numberSetting = QueueNumberSettingDao.getInstance().querySetting("userId=?", new String[]{userId + ""});
        refreshInputMode();

        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(R.id.fl_keyboard, keyBoard, keyBoard.getClass().getName()).commit();
        // Returning true consumes the touch, so the field's own touch handling does not run and
        // only the keypad is pointed at the field.
        edEatingNum.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keyBoard.setInputView(edEatingNum);
                return true;
            }
        });
        edTel.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                keyBoard.setInputView(edTel);
                return true;
            }
        });
        // Ignored until the fragment is resumed. After that, focus moves both the keypad target
        // and the highlighted row between the two fields.
        edEatingNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!resumed) {
                    return;
                }
                if (hasFocus) {

                    keyBoard.setInputView(edEatingNum);
                    llEatingNumer.setBackgroundResource(R.drawable.bg_radius_28_select);
                    llTel.setBackgroundResource(R.drawable.bg_radius_28);
                } else {
                    keyBoard.setInputView(edTel);
                    llEatingNumer.setBackgroundResource(R.drawable.bg_radius_28);
                    llTel.setBackgroundResource(R.drawable.bg_radius_28_select);
                }
            }
        });

        // Returns false so the touch carries on and the click still reaches onViewClicked.
        llProject.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                llProject.setBackgroundResource(R.drawable.bg_radius_28_select);
                return false;
            }
        });
        DebugLog.log("xxxx--->PickNumberFragment onCreateView");

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        DebugLog.log("xxxx--->PickNumberFragment onDestroy");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound view fields. The unregister after it stops bus events from reaching a
        // fragment whose views are gone.
        ButterKnife.unbind(this);

        BusProvider.getInstance().unregister(this);
        DebugLog.log("xxxx--->PickNumberFragment onDestroyView");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        DebugLog.log("xxxx--->PickNumberFragment onDetach");
    }

    @OnClick({R.id.iv_setting, R.id.ll_project})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                if (listener != null) {
                    listener.onSettingClicked();
                }
                break;
            case R.id.ll_project:
                showProjectChooser();
                break;
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only type 4 reopens the chooser when the fragment is shown again; type 8 does not.
        if (!hidden && ConfigLoader.businessType == 4) {
            showProjectChooser();
        }
    }

    public static PickNumberFragment newInstance() {

        PickNumberFragment fragment = new PickNumberFragment();

        return fragment;
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Replies whose tag this fragment did not register are dropped.
        if (!requestTags.contains(tag)) return;
        if (tag.contains("queue_add")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                // The record returned by the server, not the one that was sent, is stored locally
                // and printed.
                SyncQueueNumberRecord queueNumberRecord = (SyncQueueNumberRecord) respondData.getResult();
                QueueDatabase.getInstance().insert(queueNumberRecord);
                postPrintEvent(queueNumberRecord);
                if (remainingRepeat > 0) {
                    addQueueNumber(false);
                } else {
                    // After the last number in the chain: post the change event, confirm with a
                    // toast and reset the form for the next pick.
                    BusProvider.getInstance().post(new PickRecordChangeEvent(0, new int[]{0, selectedProjectIndex + 1}));
                    dismissLoading();
                    showToastRes(R.string.pick_number_success);
                    refreshInputMode();
                }
            } else {
                // A failure ends the chain, so any numbers not yet sent are dropped.
                remainingRepeat = 0;
                handleResponse(respondData);
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent event) {
        // Only a resumed fragment reacts. Value 3 sends one number; value 4 sends as many as the
        // stored setting's repeat count, read fresh from the database.
        int type = event.getValue();
        switch (type) {
            case 3:
                if (resumed) {
                    remainingRepeat = 1;
                    submitWithLimitCheck();
                }
                break;
            case 4:
                if (resumed) {
                    SyncQueueNumberSetting setting = QueueNumberSettingDao.getInstance().querySetting("userId=?", new String[]{userId + ""});
                    remainingRepeat = setting.getRepeatTimes();
                    submitWithLimitCheck();
                }
                break;
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent event) {
        // Type 34 reloads this user's setting, so the keypad switches between single and group
        // picking.
        if (event.getType() == 34) {
            PickNumberFragment.this.numberSetting = QueueNumberSettingDao.getInstance().querySetting("userId=?", new String[]{PickNumberFragment.this.userId + ""});
            refreshInputMode();
        }
    }

    /**
     * The listener only receives taps on the settings icon; without one, those taps are ignored.
     */
    public void setListener(ProjectListener listener) {
        this.listener = listener;
    }
}
