/*
 * Runs the main queue screen. onCreate seeds default queue types and broadcast voices, starts
 * polling, sync and the update check, builds three tab fragments and a right-hand drawer menu, and
 * schedules a once-a-minute date check on a main-thread Handler. Tab presses hide the current
 * fragment and then show or add the chosen one by index. Server calls go out as ApiRequests whose
 * tags are recorded with addRequestTag. Their replies arrive on the Otto bus at onHttpResponse,
 * which matches them by tag substring. The app update runs as a chain: checkAppUpdate, the
 * download listener, checkInstallPermission, then installDownloadedApk.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import api.AccountStore;
import api.ApiConfig;
import api.ApiRequest;

import app.config.ConfigLoader;
import app.config.RamStatic;
import app.db.tables.BroadcastVoiceDao;
import app.db.tables.DatabaseHelper;
import app.db.tables.QueueDatabase;
import app.db.tables.QueueTypeDao;
import app.domain.SyncHelper;
import app.holder.OrderSourceUtil;
import app.logging.DebugLog;
import app.nav.ActivityLauncher;
import app.nav.TvQueueHelper;
import app.nav.ViewUtils;
import app.operatelog.AppSettings;
import app.operatelog.NetworkSettingsNavigator;
import app.queue.state.NoticeStore;
import app.queue.state.ProjectListener;
import app.statusbar.StatusBarTinter;
import checkout.ShoppingCart;
import com.squareup.otto.Subscribe;
import login.ApiCallback;
import login.RequestSender;
import startup.ClientInit;
import ui.adapter.DrawerListAdapter;
import update.ActivityResultHelper;
import update.ApkDownloader;
import speech.SpeechPlayer;
import speech.SpeechRequest;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.base.BaseFragment;
import cn.valririo.www.android_phone_queue.entity.ItemBean;
import cn.valririo.www.android_phone_queue.event.DataAllReloadEvent;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.fragment.CallNumberFragment;
import cn.valririo.www.android_phone_queue.fragment.HistoryFragment;
import cn.valririo.www.android_phone_queue.fragment.PickNumberFragment;
import cn.valririo.www.android_phone_queue.fragment.WarningDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.BaseDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.CommonDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.RadioGroupDialogFragment;
import cn.valririo.www.android_phone_queue.view.dialog.UpdateDialogFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.StoreDomain;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.InitEvent;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.otto.RefreshEvent;
import cn.valririo.www.otto.TakeOutOrderEvent;
import cn.valririo.www.otto.WebOrderEvent;
import cn.valririo.www.queue.BroadCastVoiceEntity;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.queue.SyncQueueNumberTypeSetting;
import cn.valririo.www.service.TakeOutPollingService;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CollectionUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.DecimalUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.vo.SdkUpgrade;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页面，底部有3个页面(取号、叫号、历史)，右侧有抽屉，抽屉中显示功能列表
 *
 */
public class MainActivity extends BaseActivity implements BottomNavigationView.OnNavigationItemSelectedListener, ProjectListener {
    /**
     * Bound by ButterKnife.bind in onCreate and set back to null by ButterKnife.unbind in
     * onDestroy. fl_content is the container that holds the tab fragments.
     */
    @Bind(R.id.fl_content)
    FrameLayout flContent;
    @Bind(R.id.navigation)
    BottomNavigationView mNavigation;
    /**
     * Locked closed in onCreate, so user gestures cannot open it. It opens only through openDrawer
     * and closes through the close icon or the back key.
     */
    @Bind(R.id.drawer_layout)
    DrawerLayout mDrawerLayout;
    @Bind(R.id.right_drawer_list)
    ListView mDrawerListView;
    /**
     * Index into fragments of the tab now shown. It starts at 0 to match the fragment onCreate
     * adds first, and switchFragment hides this fragment before replacing the index.
     */
    private int currentTab;
    /**
     * Created only when the server reports a newer, unexpired version. startUpdateDownload and the
     * install paths use it without a null check. onDestroy cancels it if it is set.
     */
    private ApkDownloader apkDownloader;
    /**
     * Set by the clear-number dialog before resetQueueNumbers is called. It is true for action 2
     * (pending records only) and false for action 1 (all records). onHttpResponse reads it to
     * choose between deleting local records and marking each one with status 2.
     */
    private boolean pickResetPending;
    private Handler handler;
    /**
     * Drawer menu entries in display order, filled by initDrawerItems. The list click handler
     * indexes this list directly by position.
     */
    private List<ItemBean> drawerItems = new ArrayList<>(8);
    /**
     * Tab fragments in fixed order: call, pick, history. Indexes 0, 1 and 2 here must match the
     * ones onNavigationItemSelected passes to switchFragment.
     */
    private List<BaseFragment> fragments = new ArrayList<>(3);
    /**
     * Set to true only when a quiet download starts on Wi-Fi. installDownloadedApk then asks for
     * confirmation instead of installing at once.
     */
    private boolean deferInstall = false;

    //每隔一个周期检查时间，满足条件时重新加载各个页面的数据
    private Runnable dateCheckTask = new Runnable() {
        @Override
        public void run() {
            // Compares the first 16 characters of ClickGuard's time stamp with those of the
            // current date-time. On a match it posts DataAllReloadEvent so the pages reload. It
            // then reposts itself 60 000 ms later, looping until onDestroy removes the handler's
            // callbacks.
            DebugLog.printChunked("xxx" + ClickGuard.getTimeStamp().substring(0, 16));
            if (ClickGuard.getTimeStamp().substring(0, 16).equals(ClickGuard.getNowDateTime().substring(0, 16))) {
                BusProvider.getInstance().post(new DataAllReloadEvent());
            }
            handler.postDelayed(this, 60 * 1000);
        }
    };
    /**
     * Appended to logTag for the default queue-settings upload. onHttpResponse recognises that
     * reply with tag.contains on this string.
     */
    String queueSettingTag = "prepareSave-queue-number-setting";
    UpdateDialogFragment updateDialog = null;
    /**
     * Appended to logTag for the store domain request. Its reply is matched with contains in
     * onHttpResponse, in a check separate from the other branches.
     */
    public String domainTag = "get-full-domain";

    /**
     * Compares dotted version names part by part, using "0" for parts missing from the shorter
     * name. Pairs of all-digit parts compare as BigInteger, and any other pair compares as plain
     * strings. Example: "1.10" against "1.9" compares 10 with 9 and returns a positive value.
     * "1.2" against "1.2.0" compares the padded 0 with 0 and returns 0.
     */
    private static int compareVersionNames(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0";
            String q = i < y.length ? y[i] : "0";
            int c = p.matches("\\d+") && q.matches("\\d+")
                    ? new BigInteger(p).compareTo(new BigInteger(q)) : p.compareTo(q);
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Sends the account and client type to the latest-version endpoint, signed by encrypting the
     * map's JSON with the account password. A reply is acted on only when its edition compares
     * higher than the installed version name and its expiredDateTime string compares after the
     * current date-time. Otherwise the outcome is only logged. An unsuccessful reply and a request
     * error both show the same query-error toast.
     */
    private void checkAppUpdate() {
        //App内更新的逻辑：
        //云端先查询当前用户是否有相应的版本更新到手机上，有就更新到手机，没有就直接告知
        //是否选择更新判定，选择更新就直接更新
        //是否选择安静更新，选择安静更新就判断网络，没网络就提示，有网络就直接更新
        //没有选择安静更新就直接提示更新
        //判断是否[android 8.0]有安装权限，有就直接安装，没有就跳转授权
        Map<String, Object> map = new HashMap<>(3);
        map.put("account", RamStatic.valririoAccount.getAccount());
        map.put("clientType", "ANDROID_QUEUE");
        String accountStr = GsonUtil.getGson().toJson(map);
        String posSign = CryptoUtil.encrypt(accountStr, RamStatic.valririoAccount.getPassword());
        RequestSender.send(ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/version/queryLatestUserUpdateVersion"), this, map, SdkUpgrade
                .class, null, posSign, new ApiCallback() {
            @Override
            public void success(ApiRespondData data) {
                //请求结果
                if (data.isSuccess()) {
                    final SdkUpgrade upgrade = (SdkUpgrade) data.getResult();
                    if (upgrade != null) {
                        if (compareVersionNames(upgrade.getEdition(), ClickGuard.getVersionName()) > 0 && upgrade
                                .getExpiredDateTime().compareTo(ClickGuard.getNowDateTime()) > 0) {
                            // The downloader is created before either branch so that
                            // startUpdateDownload, called later from a dialog, has one to use. Its
                            // listener drives the progress dialog and passes a finished download
                            // to checkInstallPermission.
                            apkDownloader = new ApkDownloader(currentActivity);
                            apkDownloader.setDownloadListener(new ApkDownloader.DownloadListener() {
                                @Override
                                public void onProgress(int currentLength, int total) {
                                    // The product is computed as a long so large byte counts do
                                    // not overflow int before the division. Example: 512 of 2048
                                    // gives 51200 / 2048 = 25 percent. At 100 the progress dialog
                                    // is dismissed.
                                    long percent = (100L * currentLength) / total;
                                    DebugLog.printChunked("下载进度>>>>>" + percent + "%");
                                    // updateDialog stays null for a quiet Wi-Fi download, so in
                                    // that case progress is only logged.
                                    if (updateDialog != null) {
                                        updateDialog.setProgress((int) percent);
                                        if (percent == 100) {
                                            updateDialog.dismissAllowingStateLoss();
                                        }
                                    }
                                }

                                @Override
                                public void success() {
                                    if (updateDialog != null) {
                                        updateDialog.dismissAllowingStateLoss();
                                    }
                                    // Installation goes through the permission check. On Android
                                    // 8.0 and later this may send the user to the unknown-sources
                                    // settings first.
                                    checkInstallPermission();
                                }

                                @Override
                                public void fail() {
                                    if (updateDialog != null) {
                                        updateDialog.dismissAllowingStateLoss();
                                    }
                                }
                            });

                            // A quiet value of 1 on Wi-Fi downloads without asking, into the
                            // download directory, under a name built from the edition. Without
                            // Wi-Fi the user is asked first, and the download then runs through
                            // startUpdateDownload with its progress dialog. A null quiet value
                            // takes the prompted branch below.
                            if (upgrade.getQuiet() != null && upgrade.getQuiet() == 1) {
                                if (ClickGuard.isWifiConnected(currentActivity)) {
                                    //下载并更新
                                    deferInstall = true;
                                    apkDownloader.download(upgrade.getUrl(), upgrade.getEdition(), ClickGuard.getDownloadDir() + upgrade
.getEdition(), ClickGuard.getDownloadDir());
                                } else {
                                    final CommonDialogFragment fragment = CommonDialogFragment.createWithMessage(getString(R.string.title_tips), getString(R.string.tips_no_wifi_update));
                                    fragment.setConfirmText(getString(R.string.update_now));
                                    fragment.showInActivity(currentActivity);
                                    fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                        @Override
                                        public void onConfirmed(Intent data) {
                                            startUpdateDownload(upgrade);
                                        }

                                        @Override
                                        public void onCancelled() {
                                        }

                                        @Override
                                        public void onClosed() {
                                        }
                                    });
                                }

                            } else {
                                // The prompted update shows the server's release notes, or a
                                // default text when they are empty. Downloading starts only on
                                // confirm.
                                String updateInfo = upgrade.getNews();
                                if (TextUtils.isEmpty(updateInfo)) {
                                    updateInfo = getString(R.string.tips_new_version);
                                }
                                final CommonDialogFragment fragment = CommonDialogFragment.createWithMessage(getString(R.string.title_new_vsesion), updateInfo);
                                fragment.setConfirmText(getString(R.string.update));
                                fragment.showInActivity(currentActivity);
                                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                                    @Override
                                    public void onConfirmed(Intent data) {
                                        startUpdateDownload(upgrade);
                                    }

                                    @Override
                                    public void onCancelled() {
                                    }

                                    @Override
                                    public void onClosed() {
                                    }
                                });
                            }

                        } else {
                            DebugLog.printChunked("已经是最新版本了");
                        }
                    } else {
                        DebugLog.printChunked("云端未配置该账号UserUpdateVersion或该更新已过期");
                    }

                } else {
                    showToastText(getString(R.string.query_new_version_error));
                }
            }

            @Override
            public void error(ApiRespondData errorData) {
                showToastText(getString(R.string.query_new_version_error));
            }
        });
    }

    //获取后台配置的域名
    private void fetchStoreDomain() {
        // Sent from onCreate only when ConfigLoader.storeDomain is empty. The tag is recorded so
        // onHttpResponse accepts the reply.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/user/queryStoreWebSizeFullDomain");
        // Copied into a new HashMap so later puts would not change ApiConfig.commonParams.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        ApiRequest request = new ApiRequest(url, params, StoreDomain.class, logTag + domainTag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(logTag + domainTag);
    }

    /**
     * Fills the drawer items and the three tab fragments, setting this activity as each fragment's
     * listener. Only the lists are filled here. Attaching the fragments happens in onCreate and
     * switchFragment.
     */
    private void initFragments() {
        initDrawerItems();
        //添加底部页面
        CallNumberFragment callNumberFragment = CallNumberFragment.newInstance();
        PickNumberFragment pickNumberFragment = PickNumberFragment.newInstance();
        HistoryFragment historyFragment = HistoryFragment.newInstance();
        callNumberFragment.setListener(MainActivity.this);
        pickNumberFragment.setListener(MainActivity.this);
        historyFragment.setListener(MainActivity.this);
        fragments.add(callNumberFragment);
        fragments.add(pickNumberFragment);
        fragments.add(historyFragment);
    }

    //初始化队列列表
    private void initQueueTypeSettings() {
        // 生成队列类型设置
        int userId = RamStatic.valririoAccount.getUserId();
        // Loads both type lists into NoticeStore. When the list with all has exactly one entry,
        // defaults for the current businessType are inserted locally, both lists are reloaded, and
        // the new settings are uploaded under queueSettingTag.
        NoticeStore.typeSettingsWithAll = TvQueueHelper.getTypeSettingsWithAll();
        NoticeStore.typeSettings = TvQueueHelper.getTypeSettings();
        if (NoticeStore.typeSettingsWithAll.size() == 1) {
            SyncQueueNumberTypeSetting typeSetting;
            // Business type 1 gets settings A, B and C built with the number pairs 1–2, 3–4 and
            // 5–8, which also fill the title_food text. Type 4 gets one setting per baby_project
            // entry. Any other type gets a single setting A.
            if (ConfigLoader.businessType == 1) {
                typeSetting = new SyncQueueNumberTypeSetting(userId, DecimalUtil.nextUid(), 1, 2, "A", getString(R.string.title_food, 1, 2), 0, ConfigLoader.businessType);
                QueueTypeDao.getInstance().insertSetting(typeSetting);
                typeSetting = new SyncQueueNumberTypeSetting(userId, DecimalUtil.nextUid(), 3, 4, "B", getString(R.string.title_food, 3, 4), 0, ConfigLoader.businessType);
                QueueTypeDao.getInstance().insertSetting(typeSetting);
                typeSetting = new SyncQueueNumberTypeSetting(userId, DecimalUtil.nextUid(), 5, 8, "C", getString(R.string.title_food, 5, 8), 0, ConfigLoader.businessType);
                QueueTypeDao.getInstance().insertSetting(typeSetting);
            } else if (ConfigLoader.businessType == 4) {
                String[] ids = new String[]{"A", "B", "C", "D"};
                String[] projects = getResources().getStringArray(R.array.baby_project);
                // Pairs each project name with the id letter at the same index. This relies on the
                // array having at most four entries.
                for (int i = 0; i < projects.length; i++) {
                    QueueTypeDao.getInstance().insertSetting(new SyncQueueNumberTypeSetting(userId, DecimalUtil.nextUid(), ids[i], projects[i], 0, ConfigLoader.businessType));
                }
            } else {
                typeSetting = new SyncQueueNumberTypeSetting(userId, DecimalUtil.nextUid(), "A", getString(R.string.queue_service), 0, ConfigLoader.businessType);
                QueueTypeDao.getInstance().insertSetting(typeSetting);
            }

            // Reloaded so that NoticeStore and the upload below include the settings just
            // inserted.
            NoticeStore.typeSettingsWithAll = TvQueueHelper.getTypeSettingsWithAll();
            NoticeStore.typeSettings = TvQueueHelper.getTypeSettings();
            //初始化后台队列的设置
            String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/saveQueueNumberTypeSetting");
            Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
            // The upload carries getTypeSettings, the list without the all entry.
            params.put("settings", TvQueueHelper.getTypeSettings());
            ApiRequest request = new ApiRequest(url, params, null, logTag +
                    queueSettingTag);
            ManagerApp.getRequestQueue().add(request);
            addRequestTag(logTag + queueSettingTag);
        }

        //初始化音频列表
        if (BroadcastVoiceDao.getInstance().queryVoices("type=?", new String[]{"" + ConfigLoader.businessType}).size() == 0) {
            // Voices are seeded only when none exist for this businessType. Types 1, 4 and 8 each
            // read their own string array. Any other type leaves voices null, so nothing is
            // inserted. Every seeded row shares the one timestamp formatted here.
            String broadcastDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            String[] voices = null;
            if (ConfigLoader.businessType == 1) {
                voices = getResources().getStringArray(R.array.food_voices);
            } else if (ConfigLoader.businessType == 4) {
                voices = getResources().getStringArray(R.array.baby_voices);
            } else if (ConfigLoader.businessType == 8) {
                voices = getResources().getStringArray(R.array.leisure_voices);
            }

            if (voices != null) {
                for (String voice : voices) {
                    BroadcastVoiceDao.getInstance().insertVoice(
                            new BroadCastVoiceEntity(DecimalUtil.nextUid(), broadcastDate, voice, 1, ConfigLoader.businessType)
                    );
                }
            }
        }
        // Reads into NoticeStore the voices of this businessType whose isSelect column is 1,
        // whether or not seeding just ran.
        NoticeStore.selectedVoices = BroadcastVoiceDao.getInstance()
                .queryVoices("type=? AND isSelect=?", new String[]{"" + ConfigLoader.businessType, "1"});
    }

    /**
     * A prompted download installs immediately. After a quiet download the user must confirm
     * first, and cancelling leaves the downloaded file uninstalled.
     */
    private void installDownloadedApk() {
        if (!deferInstall) {
            apkDownloader.install();
        } else {
            // 显示提示框，确定后安装
            final BaseDialogFragment fragment = CommonDialogFragment.
                    createWithMessage(getString(R.string.title_tips), getString(R.string.message_install_app));
            fragment.showInActivity(this);
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirmed(Intent data) {
                    apkDownloader.install();
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onClosed() {
                }
            });
        }
    }

    private void startUpdateDownload(SdkUpgrade upgrade) {
        // Downloads under fixed file and folder names, then shows UpdateDialogFragment, which the
        // listener from checkAppUpdate updates and dismisses. apkDownloader must already have been
        // created by checkAppUpdate.
        apkDownloader.download(upgrade.getUrl(), upgrade.getEdition(), "示例应用" + upgrade.getEdition(), "示例应用");
        updateDialog = UpdateDialogFragment.newInstance();
        updateDialog.showInActivity(currentActivity);
    }

    /**
     * 切换Tab，复用Fragment
     * @param fragmentIndx fragmentIndx
     */
    private void switchFragment(int fragmentIndx) {
        // A fragment not yet added is added to fl_content, tagged with its class name. One already
        // added is only shown. The current fragment is hidden in both cases, so fragments keep
        // their views between tab changes. commitAllowingStateLoss lets the commit go through even
        // after state has been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment nextFragment = fragments.get(fragmentIndx);
        Fragment currentFragment = fragments.get(currentTab);
        if (!nextFragment.isAdded()) {
            fragmentTransaction.hide(currentFragment).add(R.id.fl_content, nextFragment, nextFragment.getClass().getName()).commitAllowingStateLoss();
        } else {
            fragmentTransaction.hide(currentFragment).show(nextFragment)
                    .commitAllowingStateLoss();
        }
        // Updated once the transaction is committed, so the next switch hides this fragment.
        currentTab = fragmentIndx;
    }

    private void updateDatabase() {
        //更新数据表，条件不满足时提示并退出
        if (!NetworkSettingsNavigator.needDatabaseUpdate()) {
            // When needDatabaseUpdate returns false, the app exits. If this activity is active it
            // exits through the warning dialog; otherwise it exits right after a toast.
            if (isActive()) {
                showNetWarning();
            } else {
                showToastRes(R.string.net_error_warning);
                ManagerApp.exitApp();
            }
        } else {
            showLoadingRes(R.string.database_update);
            // The sync runs on a plain background thread. onProgress dismisses this loading
            // indicator when a ProgressEvent reports 100.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AccountStore.sync(RamStatic.valririoAccount, DatabaseHelper.pendingTables, true, null);
                }
            }).start();
        }
    }

    /**
     * Pairs each name in drawer_name_common with the icon at the same index of drawer_icon_common
     * and appends the pair to drawerItems. For the elc flavor (case-insensitive) the TV entry is
     * skipped, and its slot in icon stays 0. The TypedArray is recycled after reading.
     */
    public void initDrawerItems() {
        String[] name = ViewUtils.getStringArray(R.array.drawer_name_common);
        TypedArray arr = getResources().obtainTypedArray(R.array.drawer_icon_common);
        final int len = arr.length();
        final int[] icon = new int[len];
        for (int i = 0; i < len; i++) {
            if ("elc".equalsIgnoreCase(ConfigLoader.flavor) && getResources().getString(R.string.drawer_item_tv).equals(name[i])) {
                continue;
            }
            icon[i] = arr.getResourceId(i, 0);
            ItemBean itemBean = new ItemBean(name[i], icon[i]);
            drawerItems.add(itemBean);
        }
        arr.recycle();
    }

    /**
     * 检查是否有更新安装权限
     */
    public void checkInstallPermission() {
        // Before Android 8.0 (API 26) there is no per-app install permission to check, so
        // installation proceeds directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            installDownloadedApk();
            return;
        }

        // Without permission, a dialog leads to the unknown-sources settings page for this
        // package. On return with request code 1 the permission is read again.
        // apkDownloader.install runs only if it was granted, without the deferInstall prompt.
        boolean haveInstallPermission = getPackageManager().canRequestPackageInstalls();

        if (!haveInstallPermission) {
            final CommonDialogFragment fragment = CommonDialogFragment.createWithMessage(getString(R.string.title_author_tips), getString(R.string.message_author_install_app));
            fragment.setConfirmText(getString(R.string.author));
            fragment.showInActivity(currentActivity);
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirmed(Intent data) {
                    Uri packageUri = Uri.parse("package:" + getPackageName());
                    Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);

                    ActivityResultHelper activityResultHelper = new ActivityResultHelper(currentActivity);
                    activityResultHelper.startForResult(intent, 1, new ActivityResultHelper.ResultListener() {
                        @Override
                        public void onResult(int requestCode, int resultCode, Intent data) {
                            if (requestCode == 1) {
                                if (getPackageManager().canRequestPackageInstalls()) {
                                    apkDownloader.install();
                                } else {
                                    ManagerApp.getToaster().showToast(getString(R.string.no_permission_install));
                                }
                            }
                        }
                    });
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onClosed() {
                }
            });
        } else {
            installDownloadedApk();
        }
    }

    /**
     * 抽屉中的item点击事情
     *
     * @param itemName
     */
    public void onDrawerItemClick(String itemName) {
        // Items are matched by their display text against string resources, so names in
        // drawerItems must equal these strings. A name that matches none of them does nothing.
        if (itemName.equals(ViewUtils.getString(R.string.drawer_item_number_clear))) {
            // 清号
            BaseDialogFragment fragment = RadioGroupDialogFragment.createEmpty();
            fragment.showInActivity(currentActivity);
            fragment.setListener(new BaseDialogFragment.DialogCallback() {
                @Override
                public void onConfirmed(Intent data) {
                    // A missing extra falls back to 1. Action 1 sends every record's uid with
                    // resetIncrement 0 and status 2. Action 2 sends only pending records with
                    // resetIncrement 1 and status -1. pickResetPending is set first so the reply
                    // handler knows which case it is completing.
                    int selectedAction = data.getIntExtra("select_action", 1);
                    if (selectedAction == 1) {
                        pickResetPending = false;
                        List<Long> queueNumberRecordUids = new ArrayList<Long>();
                        for (SyncQueueNumberRecord sqnr : QueueDatabase.getInstance().queryAll()) {
                            queueNumberRecordUids.add(sqnr.getUid());
                        }
                        resetQueueNumbers(queueNumberRecordUids, 0, 2);
                    } else if (selectedAction == 2) {
                        pickResetPending = true;
                        List<Long> queueNumberRecordUids = new ArrayList<Long>();
                        for (SyncQueueNumberRecord sqnr : QueueDatabase.getInstance().queryPending()) {
                            queueNumberRecordUids.add(sqnr.getUid());
                        }
                        resetQueueNumbers(queueNumberRecordUids, 1, -1);
                    }
                }

                @Override
                public void onCancelled() {
                }

                @Override
                public void onClosed() {
                }
            });
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_broadcast_voice))) {
            //打开语音广播管理活动
            ActivityLauncher.openBroadCastVoice(currentActivity);
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_calling_setting))) {
            // 打开叫号设置管理活动
            ActivityLauncher.openCallNumberSetting(currentActivity);
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_number_setting))) {
            // 打开排号设置管理活动
            ActivityLauncher.openSettings(currentActivity);
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_print_setting))) {
            // 打开打印设置管理活动
            ActivityLauncher.openPrintSetting(currentActivity);
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_self_pick))) {
            // 打开自助取号渠道设置活动
            ActivityLauncher.openSelfPickNumber(currentActivity);
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_tv))) {
            ActivityLauncher.openTvMain(currentActivity);
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_about_us))) {
            ActivityLauncher.openAboutUs(currentActivity);
        } else if (itemName.equals(ViewUtils.getString(R.string.drawer_item_account))) {
            ActivityLauncher.openAccountSetting(currentActivity);
        }
    }

    @Override
    public void openDrawer() {
        // Opens the right-hand drawer only when it is closed. This works despite the closed lock,
        // because the lock mode only blocks user gestures.
        if (!mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.openDrawer(GravityCompat.END);
        }
    }

    /**
     * 重置队列号
     *
     * @param queueNumberRecordUids 队列号UID
     * @param resetIncrement        是否重置increment
     * @param status                重置后的队列号状态
     */
    public void resetQueueNumbers(List<Long> queueNumberRecordUids, final int resetIncrement, final int status) {
        // Sends the uids and both flags to the reset endpoint and shows a loading indicator.
        // onHttpResponse dismisses it and changes the local database only when the server reports
        // success.
        String url = ApiConfig.buildUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/resetQueueNumber");
        // A fresh copy of the common parameters, so the three puts below stay local to this
        // request.
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("queueNumberRecordUids", queueNumberRecordUids);
        params.put("resetIncrement", resetIncrement);
        params.put("setQueueNumberRecordStatus", status);
        String tag = logTag + "reset-queue-number";
        ApiRequest request = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(request);
        addRequestTag(tag);
        showLoading();
    }

    /**
     * A single-button warning that cannot be cancelled. Confirming, cancelling and closing all
     * exit the app, so there is no path back to this screen.
     */
    public void showNetWarning() {
        WarningDialogFragment fragment = WarningDialogFragment.newInstanceFromResources(R.string.warning, R
                .string.update_need_net);
        fragment.setListener(new BaseDialogFragment.DialogCallback() {
            @Override
            public void onConfirmed(Intent data) {
                ManagerApp.exitApp();
            }

            @Override
            public void onCancelled() {
                ManagerApp.exitApp();
            }

            @Override
            public void onClosed() {
                ManagerApp.exitApp();
            }
        });

        fragment.setCancelable(false);
        fragment.setSingleButtonMode(true);
        fragment.showInActivity(this);
    }

    @Override
    public boolean isDrawerOpen() {
        return mDrawerLayout.isDrawerOpen(GravityCompat.END);
    }

    @Override
    protected boolean shouldRefreshOnFocus() {
        // Doubles as a hook. While DatabaseHelper.pendingTables still lists tables, the database
        // update starts, and the base decision is then returned unchanged.
        if (CollectionUtil.isNotEmpty(DatabaseHelper.pendingTables)) {
            updateDatabase();
        }
        return super.shouldRefreshOnFocus();
    }

    @OnClick({R.id.iv_close})
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.iv_close) {
            mDrawerLayout.closeDrawer(GravityCompat.END);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class marks the activity as restored, all setup is skipped. onDestroy then
        // also skips the bus unregister that pairs with the register below.
        if (restored) {
            return;
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // Registered before the requests below are queued, so their bus replies can reach
        // onHttpResponse.
        BusProvider.getInstance().register(this);
        // 设置状态栏
        StatusBarTinter.createAlternateBuilder()
                .setStatusColor(getResources().getColor(R.color.colorPrimary))
                .setStatusAlpha(0)
                .attach(this)
                .applyTint();
        // 开启外卖轮询
        TakeOutPollingService.startPolling(this);
        // 客户端初始化
        ClientInit.initialize();
        // App更新
        checkAppUpdate();

        //初始化队列列表等基础设置
        initQueueTypeSettings();
        //获取店服域名
        if (TextUtils.isEmpty(ConfigLoader.storeDomain)) {
            fetchStoreDomain();
        }
        SyncHelper.getInstance().startSyncIfEnabled();

        // Must run before the first fragment is added and before drawerItems is given to the
        // adapter, because both lists are filled there.
        initFragments();
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        mNavigation.setOnNavigationItemSelectedListener(this);
        // Passing null removes icon tinting, so the normal and pressed drawables set in
        // onNavigationItemSelected show in their own colors.
        mNavigation.setItemIconTintList(null);
        // Adds tab 0 directly. currentTab is still 0, so the first switchFragment hides this
        // fragment.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_content, fragments.get(0), fragments.get(0).getClass().getSimpleName()).commit();
        handler = new Handler(getMainLooper());
        // The date check first runs 60 000 ms after creation and then reschedules itself every 60
        // 000 ms.
        handler.postDelayed(dateCheckTask, 60 * 1000);

        DrawerListAdapter drawerListAdapter = new DrawerListAdapter(this, drawerItems);
        mDrawerListView.setAdapter(drawerListAdapter);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes drawerItems directly. This matches because the adapter was
                // given the same list.
                onDrawerItemClick(drawerItems.get(position).getName());

            }
        });
        // For businessType 4, a start event is played through SpeechPlayer, using audio files
        // found by the tts_baby_%s pattern.
        if (ConfigLoader.businessType == 4) {
            SpeechRequest request = new SpeechRequest.Builder().setEvent("start").build();
            SpeechPlayer.getInstance().load("sound/tts_baby_%s.mp3").play(request);
        }

        if (AppSettings.isTvMode()) {
            // In TV mode the TV activity is started on top, after this activity has done its
            // setup.
            startActivity(new Intent(currentActivity, TvMainActivity.class));
        }

        ShoppingCart cart = new ShoppingCart();
        // The cart becomes the shared RamStatic.sessionState that onRefreshEvent later reloads.
        // appMode is set before the categories load.
        RamStatic.sessionState = cart;
        cart.appMode = 11;
        cart.loadCategoriesDefault();
    }

    @Override
    protected void onDestroy() {
        if (!restored) {
            BusProvider.getInstance().unregister(this);
        }
        ButterKnife.unbind(this);
        SyncHelper.getInstance().destroy();
        if (handler != null) {
            // Removes the pending date-check task so it stops rescheduling itself after
            // destruction.
            handler.removeCallbacksAndMessages(null);
        }
        if (apkDownloader != null) {
            // Stops any update download still in progress.
            apkDownloader.cancel();
        }
        super.onDestroy();
    }

    @Subscribe
    public void onHttpResponse(ApiRespondData respondData) {
        String tag = respondData.getTag();
        // Replies whose tag this activity never recorded with addRequestTag are ignored. The rest
        // are matched by substring. The domain check is a separate if, not part of the else chain
        // above.
        if (!requestTags.contains(tag)) {
            return;
        }
        if (tag.contains(queueSettingTag)) {
            if (respondData.isSuccess()) {
                DebugLog.printChunked("xxx--->初始化设置成功");
            } else {
                handleResponse(respondData);
            }
        } else if (tag.contains("reset-queue-number")) {
            dismissLoading();
            if (respondData.isSuccess()) {
                showToastRes(R.string.success);
                // Pending-only reset: every local record is deleted. Full reset: each local record
                // gets status 2, the same status sent to the server. Either way a
                // DataAllReloadEvent tells the pages to reload.
                if (pickResetPending) {
                    QueueDatabase.getInstance().clearAll();
                    BusProvider.getInstance().post(new DataAllReloadEvent());
                    pickResetPending = false;
                } else {
                    List<SyncQueueNumberRecord> records = QueueDatabase.getInstance().queryAll();
                    for (SyncQueueNumberRecord record: records) {
                        record.setNumberStatus(2);
                        QueueDatabase.getInstance().update(record);
                    }
                    BusProvider.getInstance().post(new DataAllReloadEvent());
                }
            } else {
                handleResponse(respondData);
            }
        }
        if (tag.contains(domainTag)) {
            // The result is read without checking isSuccess. A non-null domain is stored in
            // ConfigLoader and AppSettings in one assignment, then used to build the queue QR code
            // URL.
            StoreDomain storeDomain = (StoreDomain) respondData.getResult();
            if (storeDomain != null) {
                DebugLog.printChunked("response...." + storeDomain.getDomain());
                AppSettings.setDomain(ConfigLoader.storeDomain = storeDomain.getDomain());
                ConfigLoader.queueQrcodeUrl = getString(R.string.wx_queue_qrcode_url, ConfigLoader.storeDomain);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first closes an open drawer. Otherwise it asks for confirmation and
                // finishes through cancelAndFinish only on confirm. Both paths return true, so the
                // default back handling never runs for this key.
                if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
                    mDrawerLayout.closeDrawer(Gravity.END);
                    return true;
                }
                BaseDialogFragment fragment = CommonDialogFragment
                        .createWithMessage(getString(R.string.title_reminder), getString(R.string.comfirm_exit_app));
                fragment.setListener(new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onConfirmed(@Nullable Intent data) {
                        cancelAndFinish();
                    }

                    @Override
                    public void onCancelled() {

                    }

                    @Override
                    public void onClosed() {

                    }
                });
                fragment.showInActivity(this);
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // All three icons are reset to their normal drawable, then the chosen item gets its
        // pressed one. Menu ids map to fragment indexes 0, 1 and 2. Returning true, even for an
        // unknown id, lets the item show as selected.
        mNavigation.getMenu().findItem(R.id.navigation_call_order).setIcon(R.drawable.jiaohao_normal_icon);
        mNavigation.getMenu().findItem(R.id.navigation_pick_order).setIcon(R.drawable.quhao_normal_icon);
        mNavigation.getMenu().findItem(R.id.navigation_history).setIcon(R.drawable.lishi_normal_icon);
        switch (item.getItemId()) {
            case R.id.navigation_call_order:
                item.setIcon(R.drawable.jiaohao_pressed_icon);
                switchFragment(0);
                return true;
            case R.id.navigation_pick_order:
                item.setIcon(R.drawable.quhao_pressed_icon);
                switchFragment(1);
                return true;
            case R.id.navigation_history:
                item.setIcon(R.drawable.lishi_pressed_icon);
                switchFragment(2);

                return true;
            default:
        }
        return true;
    }

    @Subscribe
    public void onProgress(final ProgressEvent event) {
        DebugLog.printChunked("XXXXXX progress = " + event.getProgress());
        // Runs on the UI thread because it changes dialogs and toasts. At 100 the schema version,
        // sync version and app version are stored and pendingTables is cleared, so
        // shouldRefreshOnFocus stops starting updates. At -1 the app exits. Any other value is
        // only logged.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (event.getProgress() == 100) {
                    dismissLoading();
                    showToastRes(R.string.database_update_success);
                    // 设置数据表版本号
                    DatabaseHelper.setDbVersion(DatabaseHelper.DB_VERSION);
                    AppSettings.setNeedSyncVersion(0L);
                    AppSettings.setOldVersion(ClickGuard.getVersionName());
                    DatabaseHelper.pendingTables.clear();
                } else if (event.getProgress() == -1) {
                    showToastRes(R.string.database_update_fail);
                    ManagerApp.exitApp();
                }
            }
        });
    }

    /**
     * PS刷新事件
     * @param refreshEvent refreshEvent
     */
    @Subscribe
    public void onRefreshEvent(RefreshEvent refreshEvent) {
        int eventType = refreshEvent.getType();
        DebugLog.printChunked("onRefreshEvent type = " + eventType);

        // 这些类型的数据变更后重新加载分类
        if (eventType == 12 ||
                eventType == 10 ||
                eventType == 11 ||
                eventType == 16 ||
                eventType == 17 ||
                eventType == 22) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToastRes(R.string.main_update_warning);
                    RamStatic.sessionState.loadCategoriesDefault();
                }
            });
        }
    }

    @Subscribe
    public void onSericeInitedOK(InitEvent event) {
        DebugLog.printChunked("DDDDDDDDD onSericeInitedOK");
        // Type 0 runs ClientInit.initialize again. Other types are only logged.
        if (event.getType() == 0) {
            ClientInit.initialize();
        }
    }

    /**
     * 接收外卖订单变更通知的Action
     *
     * @param takeOutOrderEvent takeOutOrderEvent
     */
    @Subscribe
    public void onTakeOutOrderEvent(TakeOutOrderEvent takeOutOrderEvent) {
        List productOrderAndItemses = takeOutOrderEvent.getProductOrderAndItemsList();
        DebugLog.error("chl", "TakeOut productOrderAndItemses size == " + productOrderAndItemses.size());
        //把订单变更通知发到主界面
        if (CollectionUtil.isNotEmpty(OrderSourceUtil.filterOrders(productOrderAndItemses, null, null))) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(30);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    /**
     * 接收网络门店点单变更通知
     *
     * @param event event
     */
    @Subscribe
    public void onWebOrderEvent(WebOrderEvent event) {
        // Sends the same type 30 RefreshEvent as for take-out orders, whenever the event carries
        // at least one order.
        if (CollectionUtil.isNotEmpty(event.getProductOrderAndItems())) {
            RefreshEvent refreshEvent = new RefreshEvent();
            refreshEvent.setType(30);
            BusProvider.getInstance().post(refreshEvent);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // On each gain of focus, the stored last queue date is compared with the first 10
            // characters of the current date-time, and a difference posts DataAllReloadEvent. The
            // date is saved afterwards in both cases, so the reload fires once per change of day.
            String lastDate = AppSettings.getLastQueueDate();
            DebugLog.printChunked("xxx--->lastQueueDate" + lastDate);
            if (!lastDate.equals(ClickGuard.getNowDateTime().substring(0, 10))) {
                BusProvider.getInstance().post(new DataAllReloadEvent());
                DebugLog.printChunked("xxx--->is newday" );
            }
            AppSettings.saveLastQueueDate();
        }
    }
}
