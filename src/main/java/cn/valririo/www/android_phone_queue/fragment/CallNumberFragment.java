/*
 * Shows the call-number screen: a TabLayout linked to a ViewPager with one ContentFragment page
 * and one tab per entry in NoticeStore.typeSettingsWithAll, each tab with a record-count badge
 * read from QueueDatabase. The fragment registers on the Otto bus in onCreateView and unregisters
 * in onDestroyView. While registered, record-change, clear-all and refresh events update the
 * badges and call refreshList on the pages. A type-31 refresh rebuilds the pages, but only applies
 * the change to the tabs while the fragment is shown; otherwise pendingRefresh holds it until
 * onHiddenChanged or onResume. The ProjectListener gates the play dialog and the keyboard screen
 * through isBlocked, and it opens the settings.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.queue.state.NoticeStore;
import app.queue.state.ProjectListener;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.activity.KeyBoardActivity;
import cn.valririo.www.android_phone_queue.adapter.CallNumberTabPagerAdapter;
import cn.valririo.www.android_phone_queue.base.BaseFragment;
import cn.valririo.www.android_phone_queue.event.DataAllReloadEvent;
import cn.valririo.www.android_phone_queue.event.PickRecordChangeEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.VoiceDialogFragment;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;

import app.logging.DebugLog;

import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;

import app.nav.TvQueueHelper;

import app.db.tables.QueueDatabase;

public class CallNumberFragment extends BaseFragment {
    @Bind(R.id.iv_play)
    ImageView ivPlay;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;
    @Bind(R.id.tabLayout)
    TabLayout tabLayout;
    @Bind(R.id.pager)
    ViewPager mViewpager;
    @Bind(R.id.ed_main_search)
    EditText edMainSearch;

    private CallNumberTabPagerAdapter pagerAdapter;
    /**
     * Set through setListener. While it is null, touching the search box and tapping play do
     * nothing, and the settings tap is ignored.
     */
    private ProjectListener listener;
    /**
     * Set when a type-31 refresh arrives while hidden; onResume or showing the tab again consumes it and clears it.
     */
    boolean pendingRefresh=false;
    public static CallNumberFragment newInstance() {
        return new CallNumberFragment();
    }


    public void setListener(ProjectListener projectListener) {
        this.listener = projectListener;
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_call_number, container, false);
        // Views must be bound before the bus registration, so that event handlers reaching
        // tabLayout and the pager find them set.
        ButterKnife.bind(this, rootView);
        BusProvider.getInstance().register(this);
        pagerAdapter = new CallNumberTabPagerAdapter(getChildFragmentManager());
        // The pages are built before setAdapter, so the pager and the tabs that setupWithViewPager
        // creates start with the full page list.
        pagerAdapter.reloadFragments();
        mViewpager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(mViewpager);
        // Touching the search box opens KeyBoardActivity with openType 0, but only when the
        // listener exists and is not blocked. Returning false lets the EditText still handle the
        // touch.
        edMainSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (listener != null && !listener.isBlocked()){
                        Intent intent = new Intent(getContext(), KeyBoardActivity.class);
                        intent.putExtra("openType", 0);
                        startActivity(intent);
                    }

                }
                return false;
            }
        });
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
        // Unregistering here stops bus events from reaching a fragment whose views were just
        // unbound.
        BusProvider.getInstance().unregister(this);

    }

    @OnClick({R.id.iv_play, R.id.iv_setting})
    public void onViewClicked(View view) {
        // Play needs an unblocked listener and at least one selected voice; with none it shows a
        // toast and opens no dialog. Settings only needs a non-null listener and does not check
        // isBlocked.
        switch (view.getId()) {
            case R.id.iv_play:
                if (listener == null || listener.isBlocked()){
                    return;
                }

                if (NoticeStore.selectedVoices.size() == 0) {
                    showToastText(getString(R.string.error_voice_no_select));
                    return;
                }
                VoiceDialogFragment.newInstance().show(this);
                break;
            case R.id.iv_setting:
                if (listener != null) {
                    listener.openSettings();
                }
                break;
        }
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData apiRespondData) {
        // Only responses whose tag contains "play-system-broadcast" are handled. A failure without
        // a VolleyError shows the combined error message, and a network error is only logged.
        if (apiRespondData.getTag().contains("play-system-broadcast")) {
            if (apiRespondData.isSuccess()) {
                DebugLog.printChunked("xxx--->success");
            } else {
                VolleyError error = apiRespondData.getVolleyError();
                if (error == null) {
                    showToastText(apiRespondData.getAllErrorMessage());
                    return;
                } else {
                    DebugLog.printChunked("xxx--->error " + error);
                }
            }


        }
    }

    @Subscribe
    public void onPickRecordChange(PickRecordChangeEvent pickRecordChangeEvent) {
        int type = pickRecordChangeEvent.getType();
        // Only types 0 and 1 refresh. Indexes the adapter has no page for are skipped, as in
        // onClearAllData.
        if (type == 0 || type == 1) {
            int[] indexes=pickRecordChangeEvent.getIndexes();
            // Example: indexes {0, 2} with two adapter pages refresh both badges but call
            // refreshList only on page 0. The badge call for index 2 logs instead when tab 2 does
            // not exist.
            for(int index:indexes){
                refreshTabCount(index);
                if(pagerAdapter.getFragments().size()>index) {
                    ContentFragment fragment = pagerAdapter.getFragments().get(index);
                    fragment.refreshList();
                }
            }


        }
    }

    @Subscribe
    public void onClearAllData(DataAllReloadEvent dataAllReloadEvent) {
        // The loop is bounded by the size of the type list, not by the tab count; refreshTabCount
        // skips indexes that have no tab.
        for(int i=0;i<NoticeStore.typeSettingsWithAll.size();i++){
            refreshTabCount(i);
            if(pagerAdapter.getFragments().size()>i) {
                ContentFragment fragment = pagerAdapter.getFragments().get(i);
                fragment.refreshList();
            }
        }
    }

    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        // Both branches post to the main looper, so views are touched on the UI thread even when
        // the event is posted from another thread. Types other than 30 and 31 are ignored.
        if (refreshEvent.getType() == 30) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Type 30 refreshes every current tab's badge and the list of each page that
                    // exists.
                    for (int i = 0; i < tabLayout.getTabCount(); i++) {
                        refreshTabCount(i);
                        if (pagerAdapter.getFragments().size() > i) {
                            ContentFragment fragment = pagerAdapter.getFragments().get(i);
                            fragment.refreshList();
                        }
                    }
                }
            });
        } else if(refreshEvent.getType() == 31){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The store is refreshed before the pages are rebuilt, so createTabView and
                    // refreshTabCount, which read typeSettingsWithAll, see the new list.
                    NoticeStore.typeSettingsWithAll = TvQueueHelper.getTypeSettingsWithAll();
                    NoticeStore.typeSettings = TvQueueHelper.getTypeSettings();
                    pagerAdapter.reloadFragments();
                    // When hidden, the page change is deferred until the tab is shown or resumed.
                    if(shown) {
                        // notifyDataSetChanged makes the TabLayout linked by setupWithViewPager
                        // rebuild its tabs without custom views, so updateTabs must follow to add
                        // the title and badge views.
                        pagerAdapter.notifyDataSetChanged();
                        updateTabs();
                    }else{
                        pendingRefresh=true;
                    }
                }
            });
        }
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tab switches only hide and show this fragment (no onResume), so the deferred change is applied here too.
        if (!hidden && pendingRefresh) {
            pagerAdapter.notifyDataSetChanged();
            pendingRefresh = false;
            updateTabs();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(pendingRefresh){
            // Applies a deferred page change. updateTabs then runs on every resume, which also
            // gives the first set of tabs their custom views after setupWithViewPager created
            // plain ones.
            pagerAdapter.notifyDataSetChanged();
            pendingRefresh  =false;
        }
        updateTabs();
    }
    /**
     * Builds the title and badge view for tab i, reading entry i of typeSettingsWithAll, so i must
     * be within that list. The entry whose name equals the all_record string counts every record;
     * other entries count their project's records. Example: a project with 3 records shows "3",
     * and 0 hides the badge with GONE.
     */
    public View createTabView(int i) {
        View tabView = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        TextView tv_title = tabView.findViewById(R.id.tv_title);
        TextView tvCount = tabView.findViewById(R.id.tv_message_count);
        String projectName = NoticeStore.typeSettingsWithAll.get(i).getProjectName();
        tv_title.setText(projectName);
        int count;
        if(getString(R.string.all_record).equals(projectName)){
            count=QueueDatabase.getInstance().queryAllRecords().size();
        }else{
            count = QueueDatabase.getInstance().queryProjectRecords(projectName).size();
        }
        tvCount.setText(String.valueOf(count));
        if(count==0){
            tvCount.setVisibility(View.GONE);
        }else{
            tvCount.setVisibility(View.VISIBLE);
        }
        return tabView;
    }

    private void updateTabs() {
        //根据tab数量动态更改tab模式
        if (tabLayout.getTabCount() > 3) {
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            // Only tabs without a custom view get one, so existing tabs keep theirs and their
            // counts are changed by refreshTabCount.
            if(tabAt.getCustomView()==null){
                tabAt.setCustomView(createTabView(i));
            }
        }
    }

    /**
     * Reads the badge from tab i's custom view, so updateTabs must already have set that view. The
     * count rule is the same as in createTabView, but an empty badge becomes INVISIBLE instead of
     * GONE.
     */
    public void refreshTabCount(int i){
        if(tabLayout!=null&&tabLayout.getTabAt(i)!=null){
            TextView tvCount = tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tv_message_count);
            // A tab left over beyond the current type list has no entry to count, so its badge is
            // hidden.
            if(NoticeStore.typeSettingsWithAll.size()<=i){
                tvCount.setVisibility(View.INVISIBLE);
                return;
            }
            String projectName = NoticeStore.typeSettingsWithAll.get(i).getProjectName();
            int count;
            if(getString(R.string.all_record).equals(projectName)){
                count=QueueDatabase.getInstance().queryAllRecords().size();
            }else{
                count = QueueDatabase.getInstance().queryProjectRecords(projectName).size();
            }
            tvCount.setText(String.valueOf(count));
            if(count==0){
                tvCount.setVisibility(View.INVISIBLE);
            }else{
                tvCount.setVisibility(View.VISIBLE);
            }
        }else{
            // Reached when the views are unbound or tab i does not exist; the update is only
            // logged.
            DebugLog.printChunked("xxxx--->callnumber tab has be destoryed");
        }

    }
}
