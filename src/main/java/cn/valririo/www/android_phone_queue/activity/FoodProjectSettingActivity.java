/*
 * Edits the party-size ranges of the food queue types for the current business type and syncs them
 * with the server before storing them locally. Rows come from QueueTypeDao, only the last row can
 * be removed, and removed rows are collected with their uids. Pressing tv_right runs checkAndSave,
 * which validates and renames every row, then either sends the delete request first or goes
 * straight to the save request. Responses arrive on the Otto bus and are matched by tag: a
 * successful delete removes the rows locally and triggers the save, and a successful save updates
 * each row locally, posts a refresh event and closes the screen.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import data.PromotionGroup;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration;
import cn.valririo.www.android_phone_queue.adapter.PickNumberSettingAdapter;
import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.event.InputEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.fragment.KeyBoardFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.db.tables.QueueTypeDao;

import api.ApiConfig;
import api.ApiRequest;

import app.config.ConfigLoader;

/**
 * The activity is passed to the adapter as its PromotionGroup, which supplies showKeyBoard and
 * bindInputView for typing into rows with the in-app KeyBoardFragment.
 */
public class FoodProjectSettingActivity extends BaseActivity implements PromotionGroup {
    @Bind(R.id.ll_back)
    LinearLayout ll_back;

    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;
    private PickNumberSettingAdapter adapter;
    private List<SyncQueueNumberTypeSetting> settings;

    /**
     * Rows removed since the last successful delete request. They are kept alongside deletedUids
     * so the matching local rows can be deleted once the server confirms.
     */
    private ArrayList<SyncQueueNumberTypeSetting> deletedSettings = new ArrayList<>();
    private ArrayList<Long> deletedUids = new ArrayList<>();

    //fragment
    private KeyBoardFragment keyBoardFragment;
    private FragmentManager fragmentManager;
    /**
     * Tracks whether the keyboard fragment is visible, so a touch on the list hides it only when
     * it is shown.
     */
    private boolean keyBoardShown;
    /**
     * These suffixes are appended to logTag to form request tags, and onHttpResponse routes each
     * response by checking which suffix its tag contains.
     */
    String prepareSaveTag = "prepareSave-queue-number-setting";
    String deleteTag = "delete-queue-number-setting";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (restored) {
            return;
        }
        setContentView(R.layout.activity_pick_number_setting);
        ButterKnife.bind(this);

        // Registers for Otto events; onDestroy unregisters only when setup ran, matching the early
        // return on restore.
        BusProvider.getInstance().register(this);
        keyBoardFragment = KeyBoardFragment.newInstance(1);
        keyBoardFragment.setKeyboardBackground(R.color.bg_keyboard_dark);
        keyBoardFragment.setSearchTextRes(R.string.sure);
        fragmentManager = getSupportFragmentManager();

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new ContentItemDecoration(1, 0, 0));
        // Only settings whose type equals the current business type are loaded, and the cast on
        // the next line requires the returned list to be an ArrayList.
        settings = QueueTypeDao.getInstance().querySettings("type=?", new String[] {ConfigLoader.businessType + ""});
        adapter = new PickNumberSettingAdapter(this, (ArrayList<SyncQueueNumberTypeSetting>) settings, this);
        adapter.addFooter(LayoutInflater.from(this).inflate(R.layout.include_foot_number_setting, null));

        adapter.setListener(new PickNumberSettingAdapter.OnSettingChildClickListener() {
            @Override
            public void onChildClick(PickNumberSettingAdapter adapter, View view, int position) {
                // The adapter decides which rows are editable, and taps on other rows are ignored.
                if(!adapter.canEdit(position)){
                    return;
                }
                // Only the last row can be removed: with 3 rows only position 2 is accepted, and
                // any other position shows a hint.
                if(position == settings.size() - 1){
                    // The isDelete flag keeps a row from being queued for deletion twice.
                    if(!settings.get(position).isDelete()){
                        deletedUids.add(settings.get(position).getUid());
                        deletedSettings.add(settings.get(position));
                        settings.get(position).setDelete(true);
                    }
                    settings.remove(position);
                    adapter.notifyItemRemoved(position);
                } else{
                    showToastText(getString(R.string.picknumber_delete_hint));
                }
            }
        });

        recyclerview.setAdapter(adapter);

        // A touch down on the list hides the custom keyboard, and returning false lets the list
        // still handle scrolling and taps.
        recyclerview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && keyBoardShown) {
                    hideKeyBoard();
                }
                return false;
            }
        });
    }

    private void checkAndSave(){
        // Checks ranges in list order. Each row needs min < max and a min above the previous row's
        // max, starting from 0. For rows 1–2 then 3–6 both pass, but 1–4 then 4–6 fails because 4
        // <= 4. Rows checked before a failure have already been renamed.
        int lastMax = 0;
        for(int i = 0; i < settings.size(); i++){
            int min = settings.get(i).getMinPeopleNumber();
            int max = settings.get(i).getMaxPeopleNumber();
            if(min >= max || min <= lastMax){
                showToastText(getString(R.string.table_setting_hint));
                return;
            }
            // The project name is rebuilt from the range through the title_food format string with
            // min and max.
            settings.get(i).setProjectName(getString(R.string.title_food, min, max));
            lastMax = max;
        }
        // The delete goes first and the save request is sent from the delete response, so the two
        // requests never run at the same time.
        if(deletedUids.size() > 0){
            deleteSettings();
        } else {
            saveSettings();
        }
    }

    private void saveSettings(){
        // With no rows left nothing is sent, so removing every row sends the delete request but no
        // save follows it.
        if(settings.size() == 0){
            return;
        }

        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/saveQueueNumberTypeSetting");
        // Copies the common parameters, so adding settings does not change ApiConfig.commonParams.
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("settings", settings);
        String tag = logTag + prepareSaveTag;
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        // Recording the tag lets onHttpResponse accept only responses to requests made by this
        // screen.
        addRequestTag(tag);
        showLoading();
    }

    public void deleteSettings(){
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/delQueueNumberTypeSetting");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("queueNumberTypeSettingUids", deletedUids);
        String tag = logTag + deleteTag;
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
        showLoading();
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
    public void onHttpResponse(ApiRespondData apiRespondData){
        String httpTag = apiRespondData.getTag();
        // Every subscriber on the bus receives responses, so tags this screen did not register are
        // ignored.
        if (!requestTags.contains(httpTag)) {
            return;
        }
        //保存
        if(httpTag.contains(prepareSaveTag)){
            dismissLoading();
            if(apiRespondData.isSuccess()){
                // Local rows are updated only after the server has accepted the whole list.
                for(SyncQueueNumberTypeSetting setting : settings){
                    QueueTypeDao.getInstance().updateSetting(setting);
                }
                RefreshEvent refreshEvent = new RefreshEvent();
                // Posts a RefreshEvent of type 31 on the bus before the screen closes.
                refreshEvent.setType(31);
                BusProvider.getInstance().post(refreshEvent);
                showToastRes(R.string.save_success);
                finish();
            }else{
                handleResponse(apiRespondData);
            }
        }

        //删除
        if(httpTag.contains(deleteTag)){
            dismissLoading();
            if(apiRespondData.isSuccess()){
                for(SyncQueueNumberTypeSetting setting : deletedSettings){
                    QueueTypeDao.getInstance().deleteSetting(setting);
                }
                // Clearing both lists means a later checkAndSave goes straight to saving.
                deletedSettings.clear();
                deletedUids.clear();
                saveSettings();
            } else{
                handleResponse(apiRespondData);
            }
        }
    }

    @Subscribe
    public void onInputEvent(InputEvent inputEvent) {
        // An input event with value 1 hides the keyboard, and other values are ignored here.
        if (inputEvent.getValue() == 1) {
            hideKeyBoard();
        }
    }

    public void hideKeyBoard() {
        keyBoardShown = false;
        fragmentManager.beginTransaction().hide(keyBoardFragment).commitNow();
    }

    @Override
    public void showKeyBoard() {
        keyBoardShown = true;

        // The first call adds the fragment into fl_keyboard under the tag KeyBoardFragment, and
        // executePendingTransactions runs that add at once; later calls only show it.
        if (!keyBoardFragment.isAdded() && fragmentManager.findFragmentByTag("KeyBoardFragment") == null) {
            fragmentManager.beginTransaction().add(R.id.fl_keyboard, keyBoardFragment, "KeyBoardFragment").show(keyBoardFragment).commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        } else {
            getSupportFragmentManager().beginTransaction().show(keyBoardFragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void bindInputView(EditText editText) {
        // Directs the keyboard's input into the given row field.
        keyBoardFragment.setInputView(editText);
    }

    @OnClick({R.id.tv_right, R.id.ll_back})
    public void onViewClicked(View view){
        switch (view.getId()){
            case R.id.ll_back:
                finish();
                break;
            case R.id.tv_right:
                checkAndSave();
                break;
        }
    }
}
