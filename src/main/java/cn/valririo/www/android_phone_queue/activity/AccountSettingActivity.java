/*
 * Shows the logged-in account and its login time, and offers two actions. Exit asks for
 * confirmation. It then stops polling and wipes settings, cashier data, the database and the local
 * cache on a worker thread, and on the UI thread finishes every stacked activity and restarts the
 * app. Query pages through the server's queue-number records and saves each page locally, while a
 * second worker runs a database sync. That sync's progress events close the loading dialog. HTTP
 * responses and progress both arrive over the event bus, which is registered in onCreate and
 * unregistered in onDestroy.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.queue.Page;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.util.ClickGuard;

import api.AccountStore;
import api.ApiConfig;
import api.ApiRequest;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.DatabaseHelper;
import app.db.tables.QueueDatabase;
import app.logging.DebugLog;
import app.operatelog.AppSettings;

import java.util.HashMap;

public class AccountSettingActivity extends BaseActivity {

    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.ll_back)
    LinearLayout llBack;
    @Bind(R.id.tvAccount)
    TextView tvAccount;
    @Bind(R.id.tvLoginTime)
    TextView tvLoginTime;
    @Bind(R.id.btnExit)
    Button btnExit;

    /**
     * One-based page index. It advances after each successful page and goes back to 1 when paging
     * ends or a request fails, so the next query starts from the first page.
     */
    private int currentPage = 1;
    /**
     * Records per request. With a totalSize of 450, pages 1, 2 and 3 are fetched, because 1*200
     * and 2*200 are below 450 but 3*200 is not.
     */
    private int pageSize = 200;

    /**
     * Set just before the wipe thread starts. finishClearing does nothing unless it is true, so
     * the wipe only runs when reached through clearAccount.
     */
    private boolean clearingAccount = false;

    private void clearAccount() {
        DebugLog.printChunked("清除账号信息中……");
        clearingAccount = true;
        showLoadingText(getString(R.string.account_clearing));

        // Stopping polling and the storage reset in finishClearing run on this thread, not on the
        // UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ConfigLoader.stopPollingService();
                InitEvent initEvent = new InitEvent();
                initEvent.setType(6);
                finishClearing();
            }
        }).start();
    }

    /**
     * Resets storage on the calling thread. Only the dialog dismissal, the finishing of activities
     * and the restart are posted to the UI thread, because they touch views and activities.
     */
    public void finishClearing() {
        if (clearingAccount) {

            ConfigLoader.resetAllSettings();
            RamStatic.resetCashierData();
            ConfigLoader.resetAll();
            DatabaseHelper.clearDatabase();

            ManagerApp.resetLocal(1);
            ManagerApp.cache.flush();

            DebugLog.printChunked("清除账号信息完成");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoading();

                    //关闭所有Activity
                    for (Activity activity : activityStack) {
                        activity.finish();
                    }

                    // The restart runs in the same UI-thread runnable, after every activity on the
                    // stack has been asked to finish.
                    ManagerApp.restartApp();
                }
            });
        }
    }

    public void queryQueueRecords() {
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/queryQueueNumberRecordPage");

        // Copies the shared common parameters into a new map, so the per-request keys added below
        // never land in ApiConfig.commonParams.
        HashMap<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDateTime", ClickGuard.getStartDateTime());
        params.put("endDateTime", ClickGuard.getEndDateTime());
        // Prefix and status are sent as keys with null values.
        params.put("queueNumberPrefix", null);
        params.put("numberStatus", null);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);

        // The tag links the response back: onHttpRespond ignores tags not passed to addRequestTag
        // and picks this branch by the tag's suffix.
        String tag = logTag + "query-queue-number-records";
        ApiRequest<Page> request = new ApiRequest(url, params, Page.class, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setting);
        ButterKnife.bind(this);

        registerBus();

        tvTitle.setText(R.string.title_account_setting);
        tvRight.setVisibility(View.INVISIBLE);

        // RamStatic.loginAccount is expected to be set before this screen opens.
        tvAccount.setText(RamStatic.loginAccount.getAccount());
        tvLoginTime.setText(AppSettings.getAccountLoginTime());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ButterKnife.unbind(this);
        // Pairs with registerBus in onCreate.
        unregisterBus();
    }

    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        String tag = respond.getTag();
        // Every subscriber on the bus receives every response, so only tags this activity
        // registered are handled.
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.contains("query-queue-number-records")) {
            if (respond.isSuccess()) {
                Page recordPage = (Page) respond.getResult();
                // A page whose result list is null still counts toward paging; it just saves no
                // records.
                if (recordPage.getResult() != null) {
                    for (SyncQueueNumberRecord record : recordPage.getResult()) {
                        QueueDatabase.queueRecordDao().save(record);
                    }
                }

                // Requests the next page while the pages fetched so far, times pageSize, are still
                // below the server's total. See the example on pageSize.
                if (currentPage * pageSize < recordPage.getTotalSize()) {
                    ++currentPage;
                    queryQueueRecords();
                } else {
                    currentPage = 1;
                }
            } else {
                currentPage = 1;
                // On failure, paging restarts from page 1 and the base class's handleResponse
                // deals with the error.
                handleResponse(respond);
            }
        }
    }

    @OnClick({R.id.ll_back, R.id.btnExit, R.id.btnQuery})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_back:
                finish();
                break;
            case R.id.btnExit:
                // Confirming starts clearAccount; cancelling or closing the dialog does nothing.
                CommonDialogFragment fragment = CommonDialogFragment.createWithMessage(getString(R.string.title_tips), getString(R.string.tips_exit_app));
                fragment.showInActivity(currentActivity);
                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed(@Nullable Intent data) {
                        clearAccount();
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onClosed() {

                    }
                });
                break;
            case R.id.btnQuery:
                // The loading view shown here is dismissed in onProgress when progress reaches 100
                // or -1.
                showLoadingRes(R.string.start_sync);
                queryQueueRecords();

                // pendingSyncs is refilled from active, then inactive accounts before the sync
                // thread starts. onProgress empties it again at either end state.
                DatabaseHelper.pendingSyncs.clear();
                DatabaseHelper.pendingSyncs.addAll(AccountStore.getActiveAccounts());
                DatabaseHelper.pendingSyncs.addAll(AccountStore.getInactiveAccounts());

                // This database sync runs alongside the HTTP paging started above; neither waits
                // for the other.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        DatabaseHelper.syncQueueRecords();
                        DatabaseHelper.finishSync();
                    }
                }).start();
                break;
        }
    }

    @Subscribe
    public void onProgress(final ProgressEvent progressEvent) {
        // Progress events may be posted from a worker thread, so dismissing the dialog and showing
        // the toast are moved onto the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int progress = progressEvent.getProgress();
                DebugLog.printChunked("XXXXXX progress = " + progressEvent.getProgress());
                // Only 100 (success) and -1 (failure) end the sync. Any other value is only
                // logged, and the loading view stays.
                if (progress == 100) {
                    dismissLoading();
                    showToastRes(R.string.sync_success);

                    DatabaseHelper.onSyncSuccess();
                    DatabaseHelper.setSyncing(false);
                    DatabaseHelper.pendingSyncs.clear();

                    RefreshEvent refreshEvent = new RefreshEvent();
                    // Posts a refresh event of type 31 on the bus so other subscribers can react
                    // to the finished sync.
                    refreshEvent.setType(31);
                    BusProvider.getInstance().post(refreshEvent);
                } else if (progress == -1) {
                    dismissLoading();
                    showToastRes(R.string.sync_fail);

                    DatabaseHelper.setSyncing(false);
                    DatabaseHelper.pendingSyncs.clear();
                }
            }
        });
    }
}
