/*
 * Shows queue history as one pager tab per project in NoticeStore.typeSettingsWithAll, each headed
 * by a custom view with that project's record count from QueueDatabase. onCreateView builds the
 * pager adapter and registers on the Otto bus. Bus events then either refresh counts and child
 * lists (DataAllReloadEvent for every tab, PickRecordChangeEvent for listed indexes) or rebuild
 * the tab fragments (RefreshEvent type 31). A rebuild that arrives while the fragment is not shown
 * is deferred through pendingRefresh until onResume. The search field and play button act only
 * through the ProjectListener given by setListener, and only while it is not busy.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.logging.DebugLog;

import app.queue.state.NoticeStore;
import app.queue.state.ProjectListener;

import app.db.tables.QueueDatabase;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.activity.KeyBoardActivity;
import cn.valririo.www.android_phone_queue.adapter.HistoryNumberTabPagerAdapter;
import cn.valririo.www.android_phone_queue.base.BaseFragment;
import cn.valririo.www.android_phone_queue.event.DataAllReloadEvent;
import cn.valririo.www.android_phone_queue.event.PickRecordChangeEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.VoiceDialogFragment;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;

import com.google.android.material.tabs.TabLayout;

/**
 * Shows one pager tab per entry of NoticeStore.typeSettingsWithAll, each with a custom view holding a record
 * count. It receives bus events only between onCreateView and onDestroyView.
 */
public class HistoryFragment extends BaseFragment {

    @Bind(R.id.ed_main_search)
    EditText edMainSearch;
    @Bind(R.id.iv_play)
    ImageView ivSearch;
    @Bind(R.id.iv_setting)
    ImageView ivSetting;

    @Bind(R.id.tabLayout)
    TabLayout tabLayout;

    @Bind(R.id.pager)
    ViewPager mViewpager;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    private HistoryNumberTabPagerAdapter pagerAdapter;
    private ProjectListener listener;
    /**
     * Set when a type 31 rebuild arrives while shown is false; onResume applies it and clears the
     * flag.
     */
    boolean pendingRefresh = false;
    /**
     * More than three tabs switch to scrollable mode: for example, four projects give a scrollable
     * bar, three give a fixed one. Tabs that already carry a custom view keep it, so their counts
     * change only through refreshTabCount. Tabs recreated after an adapter change start without a
     * custom view, which is why this runs after notifyDataSetChanged and on every resume.
     */
    private void initTabViews() {
        if(tabLayout.getTabCount()>3){
            tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        }else{
            tabLayout.setTabMode(TabLayout.MODE_FIXED);
        }

        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            if(tabAt!=null&&tabAt.getCustomView()==null){
                tabAt.setCustomView(createTabView(i));
            }

        }
    }


    @Subscribe
    public void onClearAllData(DataAllReloadEvent event){
        // Tabs are indexed by NoticeStore.typeSettingsWithAll. The size check skips indexes the adapter has
        // no fragment for, which would otherwise throw.
        for (int i = 0; i < NoticeStore.typeSettingsWithAll.size(); i++) {
            refreshTabCount(i);
            if (pagerAdapter.getFragments().size() > i) {
                ContentFragment fragment = pagerAdapter.getFragments().get(i);
                fragment.refreshList();
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_historty, container, false);
        ButterKnife.bind(this, rootView);
        BusProvider.getInstance().register(this);
        pagerAdapter = new HistoryNumberTabPagerAdapter(getChildFragmentManager());
        // The fragments are loaded before setAdapter, so the pager finds them when it first asks
        // for pages.
        pagerAdapter.reloadFragments();
        mViewpager.setAdapter(pagerAdapter);
        // setupWithViewPager creates one tab per adapter page. The counting custom views are added
        // later, by initTabViews in onResume.
        tabLayout.setupWithViewPager(mViewpager);

        // Touching the search field opens the keyboard activity instead
        edMainSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true on ACTION_DOWN keeps the field from taking the touch. If
                // listener is null or busy, normal handling goes on.
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    if (listener != null&&!listener.isBusy()) {
                        Intent intent = new Intent(getContext(), KeyBoardActivity.class);
                                intent.putExtra("openType", 1);
                        startActivity(intent);
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind, tabLayout is null, which refreshTabCount checks for and logs.
        ButterKnife.unbind(this);
        BusProvider.getInstance().unregister(this);

    }

    @Subscribe
    public void onPickRecordChange(PickRecordChangeEvent event) {
        // Only type 1 is handled. Indexes the adapter has no fragment for are skipped, as in
        // onClearAllData.
        if (event.getType() == 1) {
            int[] indexes = event.getIndexes();
            for (int i = 0; i < indexes.length; i++) {
                refreshTabCount(indexes[i]);
                if (pagerAdapter.getFragments().size() > indexes[i]) {
                    ContentFragment fragment = pagerAdapter.getFragments().get(indexes[i]);
                    fragment.refreshList();
                }
            }
        }
    }

    @Subscribe
    public void onRefreshTab(RefreshEvent event) {
        if(event.getType()==31){
            // Posting to the main looper makes the adapter and tab views change on the UI thread,
            // whichever thread posted the event.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    pagerAdapter.reloadFragments();
                    // When the fragment is hidden, the fragments are rebuilt now but the pager is
                    // notified only on the next onResume.
                    if(shown){
                        pagerAdapter.notifyDataSetChanged();
                        initTabViews();
                    }else{
                        pendingRefresh=true;
                    }
                }
            });

        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // A deferred rebuild is applied first, so that initTabViews then sees the recreated tabs
        // and gives them custom views.
        if(pendingRefresh){
            pagerAdapter.notifyDataSetChanged();
            pendingRefresh=false;
        }
        initTabViews();


    }

    @OnClick({R.id.iv_setting, R.id.iv_play})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_setting:
                // With no listener set, the settings click is ignored.
                if(listener!=null){
                listener.openSettings();
            }
                break;
            case R.id.iv_play:
            if(listener!=null&&!listener.isBusy()){

                // With no voices selected, a toast is shown instead of the voice dialog.
                if(NoticeStore.selectedVoices.size()==0){

                    showToastText(getString(R.string.error_voice_no_select));
                    break;
                }
                VoiceDialogFragment
                        .newInstance()
                        .show(this);
            }
            break;
        }
    }
    /**
     * The view is inflated without a parent, and the tab attaches it. The name that matches the
     * literal counts every record via queryAll, while any other name counts queryByProject(name).
     * A count of zero hides the badge with INVISIBLE, so its space stays reserved. position must
     * be a valid index into typeSettingsWithAll.
     */
    public View createTabView(final int position) {
        View view = getLayoutInflater().inflate(R.layout.tablayout_item, null);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        TextView tvCount = view.findViewById(R.id.tv_message_count);
        String name = NoticeStore.typeSettingsWithAll.get(position).getProjectName();
        tvTitle.setText(name);
        int count;
        if ("全部".equals(name)) {
            count = QueueDatabase.getInstance().queryAll().size();

        } else {
            count = QueueDatabase.getInstance().queryByProject(name).size();
        }
        tvCount.setText(String.valueOf(count));
        if(count==0){
            tvCount.setVisibility(View.INVISIBLE);
        }else {
            tvCount.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Uses the same count rule as createTabView, but updates the badge of an existing tab. It
     * expects the tab to already carry the custom view added by initTabViews.
     */
    public void refreshTabCount(int position) {
        if (tabLayout!=null&&tabLayout.getTabAt(position)!=null) {
            String name = NoticeStore.typeSettingsWithAll.get(position).getProjectName();
            int count;
            if ("全部".equals(name)) {
                count = QueueDatabase.getInstance().queryAll().size();

            } else {
                count = QueueDatabase.getInstance().queryByProject(name).size();
            }

            TextView tvCount = tabLayout.getTabAt(position).getCustomView().findViewById(R.id.tv_message_count);
            tvCount.setText(String.valueOf(count));
            if(count==0){
                tvCount.setVisibility(View.INVISIBLE);
            }else {
                tvCount.setVisibility(View.VISIBLE);

            }
        }
        else{
            // Reached when onDestroyView has nulled tabLayout, or when position has no tab.
            DebugLog.printChunked("xxxx--->history tab has be destoryed");
        }
    }

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }
    /**
     * Until this is called, the search field, play button and settings button take no action.
     */
    public void setListener(ProjectListener listener) {
        this.listener = listener;
    }
}
