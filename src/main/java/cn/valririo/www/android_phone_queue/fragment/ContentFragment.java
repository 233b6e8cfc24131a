/*
 * Shows one tab of queue-number records in a RecyclerView, loaded from the local QueueDatabase by
 * tab (curPage, where 0 means all projects) and by mode (openType 0 for active numbers, otherwise
 * finished ones). Row buttons copy the clicked record into selectedRecord, change its status or
 * call count, and send a tagged server request. onHttpRespond, an Otto subscriber, writes that
 * copy back into the list and database only after a success reply. Pull-to-refresh pages through
 * the server's records 200 at a time and saves each to the database, then posts a RefreshEvent. In
 * active mode a Handler redraws the list every second while the fragment is resumed.
 */
package cn.valririo.www.android_phone_queue.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.queue.state.NoticeStore;

import cn.valririo.www.android_phone_queue.activity.QueueNumberDetailActivity;
import cn.valririo.www.android_phone_queue.adapter.ContentAdapter;
import cn.valririo.www.android_phone_queue.adapter.ContentItemDecoration;
import cn.valririo.www.android_phone_queue.base.BaseFragment;
import cn.valririo.www.android_phone_queue.event.PickRecordChangeEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.utils.RemoveItemAnimator;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.GuiderSelectDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.TicketCustomer;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.queue.Page;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.vo.SdkCustomer;
import cn.valririo.www.vo.SdkGuider;
import cn.valririo.www.vo.web_order.ProductOrderAndItems;

import app.nav.VoicePlayer;

import speech.SpeechPlayer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.config.RamStatic;

import app.db.tables.OrderDao;
import app.db.tables.QueueDatabase;
import app.db.tables.TicketCustomerTable;

import app.logging.DebugLog;

import app.holder.OrderSourceUtil;

import api.ApiConfig;
import api.ApiRequest;

import login.ApiCallback;

import com.squareup.otto.Subscribe;

import app.nav.SpeechManager;

/**
 * 取号表单
 */
public class ContentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    @Bind(R.id.recyclerview)
    RecyclerView recyclerview;

    @Bind(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Rows currently shown, replaced wholesale by refreshList and indexed by the adapter positions
     * passed to the click listeners.
     */
    private ArrayList<SyncQueueNumberRecord> records;
    /**
     * Index into NoticeStore.typeSettingsWithAll that selects the project tab; 0 is the all tab,
     * which filters by no project and sends a null prefix in queryRecords.
     */
    private int curPage;
    /**
     * 0 gives active numbers with row click-through, pull-to-refresh and the one-second redraw;
     * any other value gives finished numbers with the refresh gesture disabled.
     */
    private int openType;
    /**
     * Row of the last child click; onHttpRespond replaces this row with selectedRecord once the
     * server confirms.
     */
    private int clickedPosition;
    /**
     * True between onCreateView and onDestroyView, so setUserVisibleHint reloads the list only
     * when the views are bound.
     */
    private boolean isViewCreated;
    private ContentAdapter contentAdapter;

    /**
     * Two-entry payload of PickRecordChangeEvent, holding the tab and the letter position; it is
     * built by updateLetterIndex and posted after a successful update.
     */
    private int[] letterIndexes = null;
    /**
     * Cached from setUserVisibleHint; refreshList and onHttpRespond skip their work while it is
     * false.
     */
    private boolean isVisibleToUser;

    /**
     * Records requested per page; with 450 on the server, pages 1, 2 and 3 are fetched, because
     * 1*200 and 2*200 are below 450 but 3*200 is not.
     */
    private final int pageSize = 200;
    /**
     * 1-based page for queryRecords, reset by onRefresh and advanced in onHttpRespond.
     */
    private int currentPage = 1;
    /**
     * Edited copy of the clicked record; the list row stays unchanged until the server replies
     * success, so a failed request leaves the shown data as it was.
     */
    private SyncQueueNumberRecord selectedRecord = null;
    /**
     * Accumulates every page fetched during one pull-to-refresh and is cleared at the start of
     * each refresh.
     */
    ArrayList<SyncQueueNumberRecord> allRecords = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * Redraw loop started in onResume and removed in onPause, in active mode only;
     * notifyDataSetChanged repaints the rows without reloading records from the database.
     */
    private Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            if (contentAdapter != null) {
                contentAdapter.notifyDataSetChanged();
            }

            // Re-posting from inside run keeps the loop going once a second until onPause removes
            // the pending callback.
            handler.postDelayed(refreshTask, 1000);
        }
    };

    /**
     * Arguments travel in a Bundle, so a fragment recreated by the system gets the same tab and
     * mode back.
     */
    public static ContentFragment newInstance(int openType, int curPage) {
        ContentFragment contentFragment = new ContentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("curPage", curPage);
        bundle.putInt("openType", openType);
        contentFragment.setArguments(bundle);
        return contentFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both fields stay 0, which means the all tab in active mode.
        if (getArguments() != null) {
            curPage = getArguments().getInt("curPage");
            openType = getArguments().getInt("openType");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_fragment_content, container, false);
        isViewCreated = true;

        // Views are bound before refreshList because it may attach the adapter to recyclerview.
        ButterKnife.bind(this, rootView);
        // Lets onHttpRespond receive ApiRespondData posts; undone in onDestroyView.
        BusProvider.getInstance().register(this);
        refreshList();

        // -----设置RecyclerView-----
        recyclerview.setItemAnimator(new RemoveItemAnimator());
        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerview.addItemDecoration(new ContentItemDecoration(1, 0, 0));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isViewCreated = false;
        // Unbinding nulls the view fields, and unregistering stops bus replies from reaching a
        // fragment whose views are gone.
        ButterKnife.unbind(this);
        BusProvider.getInstance().unregister(this);
        SpeechManager.getInstance().destroy();
    }

    /**
     * Runs from refreshList each time a new adapter is built, because the listeners belong to the
     * adapter instance. Active mode opens the detail screen on a row tap and enables
     * pull-to-refresh; other modes disable the refresh gesture. Both modes get the row-button
     * handler.
     */
    private void setListeners() {
        if (openType == 0) {
            contentAdapter.setItemClickListener(new ContentAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view) {
                    // The adapter keeps each row's position in the view tag, and that position
                    // indexes records, so it must match the list the adapter was built with.
                    int position = (Integer) view.getTag();

                    Intent intent = new Intent(getContext(), QueueNumberDetailActivity.class);
                    intent.putExtra("ENTITY", (Serializable) records.get(position));
                    startActivity(intent);
                }
            });

            refreshLayout.setOnRefreshListener(this);
            refreshLayout.setColorSchemeResources(R.color.main_color);
        } else {
            refreshLayout.setEnabled(false);
        }

        // 绑定条目内各操作按钮的监听
        contentAdapter.setChildClickListener(new ContentAdapter.OnChildClickListener() {
            @Override
            public void onChildClick(ContentAdapter adapter, View view, final int position) {
                // Both the position and a copy are kept because the reply arrives later in
                // onHttpRespond, which must know which row to overwrite and with what.
                clickedPosition = position;
                final SyncQueueNumberRecord record = records.get(position);
                selectedRecord = record.copy();
                int callTimes;
                // Status values set here: 3 when called, 2 when passed, 0 after a cancelled call
                // and 1 when eating. Each branch sends one request and prepares letterIndexes for
                // the later change event.
                switch (view.getId()) {
                    case R.id.iv_call_number:
                        // 叫号
                        Integer numberStatus = selectedRecord.getNumberStatus();

                        callTimes = selectedRecord.getCallTimes();

                        // A first call switches the status to 3, raises callTimes locally and
                        // sends updateNumberStatus. A repeat call only sends addCallTimes; for
                        // example, status 3 with callTimes 2 becomes callTimes 3 in the copy.
                        if (numberStatus.intValue() != 3) {
                            // 非叫号状态,修改为叫号状态
                            selectedRecord.setNumberStatus(3);
                            selectedRecord.setCallTimes(callTimes + 1);
                            updateNumberStatus(selectedRecord.getUid(), selectedRecord.getNumberStatus());
                        } else {
                            selectedRecord.setCallTimes(callTimes + 1);
                            // 已是叫号状态,只增加叫号次数
                            addCallTimes(selectedRecord.getUid());
                        }
                        // Runs before the reply arrives so letterIndexes is ready when
                        // onHttpRespond posts PickRecordChangeEvent.
                        updateLetterIndex(position);
                        DebugLog.printChunked("xxx--->isplaying =" + SpeechPlayer.getInstance().getPlayingState());
                        // The announcement plays at once, whatever the server later answers.
                        VoicePlayer.announceQueueNumber(selectedRecord);
                        break;
                    case R.id.iv_pass_number:
                        // 过号
                        selectedRecord.setNumberStatus(2);
                        updateNumberStatus(selectedRecord.getUid(), selectedRecord.getNumberStatus());
                        updateLetterIndex(position);
                        break;
                    case R.id.iv_cancel:
                        // 取消叫号
                        int maxTableCount = NoticeStore.typeSettingsWithAll.get(curPage).getMaxTableCount();
                        if (maxTableCount != 0) {
                            String currentProjectName = NoticeStore.typeSettingsWithAll.get(curPage).getProjectName();
                            int size = QueueDatabase.getInstance().queryActiveByProject(currentProjectName).size();
                            if (maxTableCount <= size) {
                                showCancelDialog(position);
                                return;
                            }
                        }
                        selectedRecord.setNumberStatus(0);
                        updateNumberStatus(selectedRecord.getUid(), selectedRecord.getNumberStatus());
                        updateLetterIndex(position);
                        break;
                    case R.id.iv_eating:
                    case R.id.iv_re_eating:
                        // 食用
                        if (TextUtils.isEmpty(selectedRecord.getWebOrderNo())) {
                            selectedRecord.setNumberStatus(1);
                            updateNumberStatus(selectedRecord.getUid(), selectedRecord.getNumberStatus());
                            updateLetterIndex(position);
                        } else {
                            BaseDialogFragment dialogFragment = GuiderSelectDialogFragment.newInstance(RamStatic.guiders,
                                    selectedRecord.getQueueNumberPrefix() + selectedRecord.getQueueNumber());

                            dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
                                @Override
                                public void onConfirmed(@Nullable Intent data) {
                                    // The chosen guider goes into shared session state before the
                                    // order is completed.
                                    RamStatic.sessionState.basketState.sdkGuider = (SdkGuider) data.getSerializableExtra("selectGuider");
                                    // The order is looked up by the web order number of the row
                                    // that opened the dialog.
                                    ProductOrderAndItems productOrderAndItems = OrderDao.getInstance().queryByOrderNo(record.getWebOrderNo());
                                    final String customerNumber = productOrderAndItems.getCustomerNumber();
                                    // An order with no customer number is completed at once.
                                    // Otherwise the customer is fetched first and saved as a
                                    // TicketCustomer linked to the order, and completion and the
                                    // status change happen only if that lookup succeeds.
                                    if (TextUtils.isEmpty(customerNumber)) {
                                        OrderSourceUtil.completeOrder(productOrderAndItems, null, null);
                                        selectedRecord.setNumberStatus(1);
                                        updateNumberStatus(selectedRecord.getUid(), selectedRecord.getNumberStatus());
                                        updateLetterIndex(clickedPosition);
                                    } else {
                                        showLoadingMessage(getString(R.string.takeout_order_checkout_online));
                                        OrderSourceUtil.queryCustomer(customerNumber, 7, new ApiCallback() {
                                            @Override
                                            public void success(ApiRespondData respondData) {
                                                dismissLoading();
                                                if (respondData.isSuccess()) {
                                                    SdkCustomer sdkCustomer = (SdkCustomer) respondData.getResult();
                                                    TicketCustomerTable.getInstance().insert(new TicketCustomer(sdkCustomer, productOrderAndItems.getOrderNo()));
                                                    OrderSourceUtil.completeOrder(productOrderAndItems, null, null);
                                                    selectedRecord.setNumberStatus(1);
                                                    updateNumberStatus(selectedRecord.getUid(), selectedRecord.getNumberStatus());
                                                    updateLetterIndex(clickedPosition);
                                                } else {
                                                    // A failed lookup leaves the record's status
                                                    // unchanged and shows the first server message, if
                                                    // there is one.
                                                    String[] messages = respondData.getMessages();
                                                    DebugLog.error("chl", " error message : " + messages);
                                                    if (messages != null && messages.length > 0) {
                                                        ManagerApp.getInstance().showToast(messages[0]);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void error(ApiRespondData respondData) {
                                                dismissLoading();
                                                // A transport error is handled like a failed lookup:
                                                // the spinner is dismissed and the first message, if
                                                // any, is toasted.
                                                String[] messages = respondData.getMessages();
                                                DebugLog.error("chl", " error message : " + messages);
                                                if (messages != null && messages.length > 0) {
                                                    ManagerApp.getInstance().showToast(messages[0]);
                                                }
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onCancelled() {

                                }

                                @Override
                                public void onClosed() {

                                }
                            });

                            dialogFragment.showInParentFragment(ContentFragment.this);
                        }
                        break;
                }
            }
        });
    }

    /**
     * Builds the tab and letter pair. On the all tab, the second entry is the 1-based position of
     * the row's prefix within the letter string resource, so a prefix found at index 2 gives 3. A
     * prefix that is not found gives -1 + 1 = 0, which leaves the default 0. Project tabs always
     * send 0.
     */
    private void updateLetterIndex(int position) {
        letterIndexes = new int[2];
        letterIndexes[0] = curPage;
        if (letterIndexes[0] == 0) {
            String letter = getString(R.string.letter);
            String queueNumberPrefix = records.get(position).getQueueNumberPrefix();
            int index = letter.indexOf(queueNumberPrefix) + 1;
            if (index != 0) {
                letterIndexes[1] = index;
            }
        } else {
            letterIndexes[1] = 0;
        }
    }

    /**
     * Asks for confirmation when the tab's maxTableCount is already reached and shows that count
     * in the message. Confirming makes the same status-0 update as the direct path and then shows
     * a success toast.
     */
    private void showCancelDialog(final int position) {
        int maxTableCount = NoticeStore.typeSettingsWithAll.get(curPage).getMaxTableCount();
        BaseDialogFragment dialogFragment = CommonDialogFragment.createWithMessage(getString(R.string.title_tips), getString(R.string.cancel_number_beyond_tips, maxTableCount));
        dialogFragment.showInParentFragment(this);
        dialogFragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed(Intent data) {
                selectedRecord.setNumberStatus(0);
                updateNumberStatus(selectedRecord.getUid(), selectedRecord.getNumberStatus());
                updateLetterIndex(position);
                showToastText(getString(R.string.success));
            }

            @Override
            public void onCancelled() {

            }

            @Override
            public void onClosed() {

            }
        });
    }

    /**
     * Custom-layout toast anchored at the top centre, with a vertical offset taken from a
     * resource; it reports a finished refresh.
     */
    private void showToast(String message) {
        Toast toast = new Toast(ManagerApp.getInstance());
        View view = View.inflate(ManagerApp.getInstance(), R.layout.toast_refresh, null);
        TextView tvMsg = view.findViewById(R.id.msg);
        tvMsg.setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getResources().getInteger(R.integer.toast_margin_top));
        toast.show();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.isVisibleToUser = isVisibleToUser;
        DebugLog.printChunked("xxx调用了setUserVisibleHint" + " " + " isVisibleToUser=" + isVisibleToUser + toString());
        // Each time the tab becomes visible with its views in place, the list is rebuilt from the
        // database.
        if (isVisibleToUser) {
            if (isViewCreated) {
                refreshList();

            }
        }

    }

    public void addCallTimes(long queueNumberRecordUid) {
        // Asks the server to raise the call count by one. onHttpRespond matches the reply by the
        // add-call-times part of the tag and dismisses the loading indicator there.
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/queueNumber/addQueueNumberCallTimes");
        Map<String, Object> maps = new HashMap<>(ApiConfig.commonParams);
        maps.put("queueNumberRecordUid", queueNumberRecordUid);
        maps.put("callTimesIncrement", 1);
        String tag = logTag + "add-call-times";
        ApiRequest apiRequest = new ApiRequest<>(url, maps, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        // Registering the tag lets onHttpRespond ignore replies meant for other subscribers on the
        // same bus.
        addRequestTag(tag);
        showDefaultLoading();
    }

    /**
     * 查询取号记录
     */
    public void queryRecords() {
        String tablePrefix = null;
        // The all tab sends a null prefix, while project tabs send their table prefix.
        if (curPage != 0) {
            tablePrefix = NoticeStore.typeSettingsWithAll.get(curPage).getTablePrefix();
        }

        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/queueNumber/queryQueueNumberRecordPage");
        HashMap<String, Object> maps = new HashMap<>(ApiConfig.commonParams);
        maps.put("startDateTime", ClickGuard.getStartDateTime());
        maps.put("endDateTime", ClickGuard.getEndDateTime());
        maps.put("queueNumberPrefix", tablePrefix);
        maps.put("numberStatus", null);
        maps.put("currentPage", currentPage);
        maps.put("pageSize", pageSize);

        String tag = logTag + "query-queue-number-records";
        // Parsing the reply as Page lets onHttpRespond read both the record list and the total
        // size it needs for paging.
        ApiRequest apiRequest = new ApiRequest<>(url, maps, Page.class, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
    }

    /**
     * 加载列表数据
     */
    public void refreshList() {
        // Rebuilds the records, adapter and listeners from the local database, so server changes
        // appear only after onHttpRespond has saved them. Nothing happens while the tab is not
        // visible.
        if (isVisibleToUser) {
            if (openType == 0) {
                if (curPage == 0) {// 全部
                    records = QueueDatabase.getInstance().queryActive();
                } else {
                    records = QueueDatabase.getInstance().queryActiveByProject(NoticeStore.typeSettingsWithAll.get(curPage).getProjectName());
                }
            } else {
                if (curPage == 0) {// 全部
                    records = QueueDatabase.getInstance().queryFinished();
                } else {
                    records = QueueDatabase.getInstance().queryFinishedByProject(NoticeStore.typeSettingsWithAll.get(curPage).getProjectName());
                }
            }

            // Each load makes a fresh adapter, which is why setListeners must run again before the
            // adapter is attached.
            contentAdapter = new ContentAdapter(getContext(), records, openType);
            setListeners();
            recyclerview.setAdapter(contentAdapter);
        }
    }

    /**
     * 修改取号记录状态
     */
    public void updateNumberStatus(long queueNumberRecordUid, int status) {
        // Sends the new status only. The row and database are updated later, in onHttpRespond, and
        // only on success.
        String url = ApiConfig.buildUrl(ApiConfig.host, "pos/v1/queueNumber/updateNumberStatus");
        Map<String, Object> maps = new HashMap<>(ApiConfig.commonParams);
        maps.put("queueNumberRecordUid", queueNumberRecordUid);
        maps.put("status", status);
        String tag = logTag + "update-number-state";
        ApiRequest apiRequest = new ApiRequest<>(url, maps, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);
        addRequestTag(tag);
        showDefaultLoading();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String httpTag = respondData.getTag();
        // Replies are broadcast on the shared bus, so this handles only tags this fragment
        // registered, and only while the tab and its parent are shown.
        if (!requestTags.contains(httpTag)) {
            return;
        }
        if (!isVisibleToUser || getParentFragment().isHidden()) {
            return;
        }
        // Status and call-count replies commit the pending copy: the list row and database record
        // are replaced, and a PickRecordChangeEvent carries the tab and letter pair. On failure
        // nothing local changes.
        if (httpTag.contains("update-number-state") || httpTag.contains("add-call-times")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                records.set(clickedPosition, selectedRecord);
                QueueDatabase.getInstance().updateRecord(selectedRecord);
                BusProvider.getInstance().post(new PickRecordChangeEvent(1, letterIndexes));
            } else {
                handleResponse(respondData);
            }
        }
        // Refresh paging: each page is appended to allRecords and saved, and the next page is
        // requested while currentPage * pageSize is below the total. A total of 200 stops after
        // page 1, since 1*200 is not below 200.
        if (httpTag.contains("query-queue-number-records")) {
            if (respondData.isSuccess()) {
                Page pageResult = (Page) respondData.getResult();
                if (pageResult.getResult() != null) {
                    List<SyncQueueNumberRecord> queueNumberRecords = pageResult.getResult();
                    allRecords.addAll(queueNumberRecords);
                    for (SyncQueueNumberRecord record : queueNumberRecords) {
                        QueueDatabase.getInstance().saveRecord(record);
                    }
                }
                if (currentPage * pageSize < pageResult.getTotalSize()) {
                    currentPage += 1;
                    queryRecords();
                } else {
                    // The spinner stops and a RefreshEvent of type 30 goes out only after the last
                    // page.
                    refreshLayout.setRefreshing(false);
                    showToast(getString(R.string.refresh_success));
                    RefreshEvent refreshEvent = new RefreshEvent();
                    refreshEvent.setType(30);
                    BusProvider.getInstance().post(refreshEvent);
                }
            } else {
                // A failed page stops the spinner and ends paging, and pages already saved stay in
                // the database.
                refreshLayout.setRefreshing(false);
                handleResponse(respondData);
            }
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts paging from page 1 with an empty accumulator and also tells the
        // take-out polling service to refresh.
        currentPage = 1;
        allRecords.clear();
        TakeOutPollingService.getInstance().refresh();
        queryRecords();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only active mode runs the redraw loop, matching the removal in onPause.
        if (openType == 0) {
            handler.post(refreshTask);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (openType == 0) {
            handler.removeCallbacks(refreshTask);
        }
    }
}
