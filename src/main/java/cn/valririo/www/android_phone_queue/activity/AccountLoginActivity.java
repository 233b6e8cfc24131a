/*
 * Drives the account login screen, from form input to a finished sync. A valid login click clears
 * local data, loads the area domain for the account, then sends a signin body encrypted with the
 * password. Responses and progress events arrive over the event bus and are routed by request tag.
 * A successful signin stores the account in settings and RamStatic, and saves the session on a
 * background thread. A progress value of 100 completes setup, then either opens the cashier login
 * or pages queue records into the local database. Shared fields such as loggingIn, account,
 * password and currentPage carry state between the click, the callbacks and the paging requests.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.android_phone_queue.view.dialog.LoadingFragment;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.ValririoAccount;
import cn.valririo.www.mo.ValririoTocken;
import cn.valririo.www.otto.ProgressEvent;
import cn.valririo.www.queue.Page;
import cn.valririo.www.queue.SyncQueueNumberRecord;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.StringUtil;
import cn.valririo.www.vo.SdkConfiguration;

import com.andreabaccega.widget.FormEditText;
import com.tencent.bugly.crashreport.CrashReport;

import api.AccountStore;
import api.ApiConfig;
import api.ApiRequest;

import app.config.PrinterSetup;
import app.config.RamStatic;
import app.db.tables.DatabaseHelper;
import app.db.tables.QueueDatabase;
import app.domain.AreaDomainLoader;
import app.logging.DebugLog;
import app.nav.ActivityLauncher;
import app.operatelog.AppSettings;

import constants.Constants;

import tracking.UserTracker;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class AccountLoginActivity extends BaseActivity {

    /**
     * 1-based page index for queueQueueRecords paging. It goes up after each full page and is
     * reset to 1 when a page request fails, so a retry starts over.
     */
    private int currentPage = 1;
    /**
     * Records per page. With a total of 450, pages 1, 2 and 3 are fetched: 1*200 and 2*200 are
     * below 450, and 3*200 is not.
     */
    private int pageSize = 200;

    @Bind(R.id.ed_username)
    FormEditText edUsername;

    @Bind(R.id.ed_password)
    FormEditText edPassword;

    @Bind(R.id.cb_show_password)
    CheckBox cbShowPassword;

    @Bind(R.id.btn_login)
    Button btnLogin;

    @Bind(R.id.btn_register)
    Button btnRegister;

    @Bind(R.id.tv_tips)
    TextView tvTips;
    @Bind(R.id.tv_experience)
    TextView tvExperience;

    /**
     * Token parsed from the last successful signin. If parsing fails partway, the value from any
     * earlier attempt is what gets stored in the account.
     */
    private ValririoTocken valririoTocken;

    //当前请求实体
    private String account;
    /**
     * Captured at click time, used as the encryption key for the signin body, and then saved with
     * the account.
     */
    private String password;
    private boolean isMaster;
    private final String loginTag = "login";
    private final String messageKey = "message";
    private SdkConfiguration sdkConfiguration;
    private ValririoAccount demoUser;

    /**
     * Set once a login passes validation and cleared by restoreLoginControls. While it is true,
     * further login clicks are ignored.
     */
    boolean loggingIn = false;

    private LoadingFragment loadingFragment;

    /**
     * The demo account comes from SDK configuration already cached in settings. It stays null when
     * none is cached, and the experience button then fetches one from the server.
     */
    public AccountLoginActivity() {
        sdkConfiguration = AppSettings.getSdkConfiguration();
        if (sdkConfiguration != null) {
            demoUser = sdkConfiguration.getDemoUser();
        }
    }

    /**
     * Signin body: the account and terminal type are serialized to JSON and encrypted with the
     * password. ApiRequest receives the plain map as well. Registering the tag lets onHttpRespond
     * accept the reply.
     */
    private void requestLogin() {
        DebugLog.printChunked("xxxx checkLogin");

        String url = ApiConfig.getUrl("auth/user/signin/");
        Map<String, Object> params = new HashMap<String, Object>(3);
        params.put("account", account);
        params.put("terminalType", 200);

        String tag = tagPrefix + loginTag;
        String json = CryptoUtil.encrypt(GsonUtil.getGson().toJson(params), password);
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag, json);
        ManagerApp.getRequestQueue().add(apiRequest);

        DebugLog.printChunked("xxxx checkLogin end");
        addRequestTag(tag);
    }

    /**
     * Undoes a started login after a failure: clears loggingIn, re-enables the buttons and
     * dismisses loadingFragment. It needs showLoadingDialog to have run first, because it uses
     * that fragment.
     */
    private void restoreLoginControls() {
        loggingIn = false;
        btnLogin.setEnabled(true);
        btnRegister.setEnabled(true);
        tvExperience.setEnabled(true);
        loadingFragment.dismissAllowingStateLoss();
    }

    /**
     * Area-domain result code 0 continues to requestLogin and reports progress 10. onProgress only
     * logs values other than 100 and -1. Any other code restores the controls and shows the server
     * message, or a generic dispatch error when the message is empty.
     */
    private void startAccountCheck(String account) {
        AreaDomainLoader.refreshAreaDomain();
        AreaDomainLoader.loadAreaDomain(account, (code, message) -> {
            if (code == 0) {
                requestLogin();
                ProgressEvent event = new ProgressEvent();
                event.setProgress(10);
                onProgress(event);
            } else {
                restoreLoginControls();
                if (!TextUtils.isEmpty(message)) {
                    showToastText(message);
                } else {
                    showToastRes(R.string.get_dispatch_error);

                }
            }

            return null;
        });
    }

    /**
     * 保存账号.
     */
    private static void saveAccountSession(final ValririoAccount account) {
        // When ActivityLauncher.isSupported() is true, the account goes to AccountStore with the
        // store key. Otherwise it is saved locally with the current session token. It runs off the
        // UI thread from onHttpRespond.
        if (ActivityLauncher.isSupported()) {
            AccountStore.save(account, AccountStore.getKey(), false, null);
        } else {
            AccountStore.saveLocal(account, false, ManagerApp.sessionManager.getSessionToken());
        }
    }

    /**
     * Only register and experience are disabled here. Repeat login clicks are stopped by the
     * loggingIn flag, not by disabling the button.
     */
    private void showLoadingDialog() {
        loadingFragment = LoadingFragment.newInstance();
        loadingFragment.show(this);

        btnRegister.setEnabled(false);
        tvExperience.setEnabled(false);
    }

    @OnClick({R.id.btn_login, R.id.btn_register, R.id.btn_quick_login, R.id.tv_experience})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_login:

                if (!ensureNetwork()) {
                    return;
                }

                // The single & makes both fields run testValidity, so each shows its own error
                // even when the first one fails.
                if (!(edUsername.testValidity() & edPassword.testValidity())) {
                    break;
                }

                if (loggingIn) {
                    break;
                }

                // The dialog is shown and the keyboard hidden before any network work, so the user
                // cannot edit the form while the login runs.
                showLoadingDialog();
                ClickGuard.hideKeyboard(edPassword);

                loggingIn = true;

                // The username is trimmed but the password is taken exactly as typed, so spaces in
                // the password are kept.
                account = edUsername.getText().toString().trim();
                password = edPassword.getText().toString();

                // Local data is cleared and sync mode reset before any server call. A login that
                // fails afterwards still leaves the local store emptied.
                DatabaseHelper.clearLocalData();
                DatabaseHelper.setSyncMode(0);

                startAccountCheck(account);
                break;
            case R.id.btn_quick_login:
                ClickGuard.hideKeyboard(edUsername);
                // Switches to the quick-login screen and finishes this one, so back does not
                // return here.
                ActivityLauncher.openAccountLoginQuick(currentActivity);
                finish();
                break;
            case R.id.btn_register:
                if (!ensureNetwork()) {
                    return;
                }

                Intent intent = new Intent();
                intent.putExtra("args_url", ApiConfig.getUrl("mRegister.html#/home?fromApp=pd&source=pd"));
                ActivityLauncher.openWebView(currentActivity, intent);
                break;
            case R.id.tv_experience:
                if (!ensureNetwork()) {
                    return;
                }

                // Without a cached demo user, the trial request's response fills the form later.
                // With one, the form is filled at once.
                if (demoUser == null) {
                    requestTrialAccount(ClickGuard.getDeviceId());
                } else {
                    fillDemoAccount();
                }
                break;
        }
    }

    /**
     * Fills both fields and calls onViewClicked directly. The demo login therefore goes through
     * the same network, validity and loggingIn checks as a real click.
     */
    private void fillDemoAccount() {
        if (demoUser != null && demoUser.isCorrect()) {
            edUsername.setText(demoUser.getAccount());
            edPassword.setText(demoUser.getPassword());
            onViewClicked(btnLogin);
        } else {
            showToastText("测试账号出错，请联系我们客服解决");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 3 returns full credentials and starts a login through a posted performClick, so
        // the text is set before the click handler reads it.
        if (requestCode == 3) {
            if (resultCode == RESULT_OK) {
                String account = data.getStringExtra("account");
                String password = data.getStringExtra("password");

                edUsername.setText(account);
                edPassword.setText(password);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnLogin.performClick();
                    }
                });
            }
        } else if (requestCode == 123) {
            // Request 123 only fills the username, and an empty result leaves the field unchanged.
            if (resultCode == RESULT_OK) {
                String account = data.getStringExtra("account");
                if (!TextUtils.isEmpty(account)) {
                    edUsername.setText(account);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's restored flag is set, onCreate stops before setting the layout,
        // binding views or joining the bus.
        if (restored) {
            return;
        }

        setContentView(R.layout.activity_account_login);
        ButterKnife.bind(this);
        // onHttpRespond and onProgress receive events only after this registration.
        registerBus();

        SpannableString span = new SpannableString(getString(R.string.tips_login));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent();
                intent.putExtra("args_url", getString(R.string.register_agreement));
                intent.putExtra("args_font_type", 1);
                ActivityLauncher.openWebView(currentActivity, intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // 重新修改这个方法来去掉下划线
                ds.setColor(getResources().getColor(R.color.link_color));
                ds.setUnderlineText(false);
            }
        };

        // The clickable part runs from index 12 to the end of tips_login, so that string must be
        // longer than 12 characters.
        span.setSpan(clickableSpan, 12, span.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        tvTips.setText(span);
        tvTips.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops the link area from flashing when tapped.
        tvTips.setHighlightColor(Color.TRANSPARENT);

        edUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps the cursor at the end after every change, including text set in code.
                edUsername.setSelection(s.length());
                // Login is enabled only while both fields are non-empty. The password watcher
                // below applies the same rule.
                if (s.length() > 0 && edPassword.getText().toString().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        edPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                edPassword.setSelection(s.length());
                // The show-password box follows the password's content only when
                // ActivityLauncher.isSupported() is false. Otherwise its visibility is never
                // changed here.
                if (!ActivityLauncher.isSupported()) {
                    if (s.length() > 0) {
                        cbShowPassword.setVisibility(View.VISIBLE);
                    } else {
                        cbShowPassword.setVisibility(View.INVISIBLE);
                    }
                }
                if (s.length() > 0 && edUsername.getText().toString().length() > 0) {
                    btnLogin.setEnabled(true);
                } else {
                    btnLogin.setEnabled(false);
                }
            }
        });

        edPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The soft keyboard's Done comes without a key event; a hardware Enter acts on key
                // down.
                if (actionId == EditorInfo.IME_ACTION_DONE || (event != null
                        && event.getAction() == KeyEvent.ACTION_DOWN && actionId == EditorInfo.IME_NULL)) {
                    btnLogin.performClick();
                    return true;
                }
                return false;
            }
        });

        cbShowPassword.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    // Switching between the visible and hidden password variations keeps
                    // TYPE_CLASS_TEXT in both.
                    edPassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    edPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                }
            }
        });
    }

    /**
     * Gets every response posted on the bus. Tags this activity did not register are dropped, and
     * the rest are routed by substring, with the login tag checked first.
     */
    @Subscribe
    public void onHttpRespond(ApiRespondData respondData) {
        String tag = respondData.getTag();
        if (!requestTags.contains(tag)) {
            return;
        }

        if (tag.contains(loginTag)) {
            if (respondData.isSuccess()) {
                // Stays 0 if the JSON fails before userId is read.
                int userId = 0;
                // A JSONException is only printed. The account is still built and saved with
                // whatever isMaster, token and userId were set before the failure.
                try {
                    JSONObject data = new JSONObject(respondData.getRaw());
                    isMaster = data.optBoolean("isMaster", false);
                    String tokenStr = data.getString("token");
                    userId = data.getInt("userId");
                    valririoTocken = GsonUtil.getGson().fromJson(tokenStr, ValririoTocken.class);

                    DebugLog.error("chl", "login get accesstoken empty == " + TextUtils.isEmpty(valririoTocken.getAccessToken()));
                    DebugLog.error("chl", "login get refreshtoken empty == " + TextUtils.isEmpty(valririoTocken.getRefreshToken()));
                    DebugLog.printChunked("XXXX isMaster = " + isMaster);
                    DebugLog.error("chl", "login get userId == " + userId);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                ValririoAccount account = new ValririoAccount(this.account, password, isMaster);
                account.setValririoTocken(valririoTocken);
                account.setUserId(userId);
                //保存账号
                AppSettings.saveAccount(account);
                // onProgress reads this account when progress reaches 100.
                RamStatic.valririoAccount = account;

                final ValririoAccount finalAccount = account;
                // The session is saved on a daemon thread so the UI thread does not wait, and the
                // thread does not keep the process alive.
                Thread thread = new Thread(() -> {
                    saveAccountSession(finalAccount);
                });
                thread.setDaemon(true);
                thread.start();

                // Progress 20 is only logged by onProgress. This class posts neither 100 nor -1,
                // the only values onProgress acts on.
                ProgressEvent event = new ProgressEvent();
                event.setProgress(20);
                onProgress(event);
            } else {
                restoreLoginControls();

                // Error text is chosen in this order. An empty body, or a body without a message,
                // shows the generic sync error. Error code 1032 shows the wrong account or
                // password string. Any other case, including a null code, shows the server's
                // message.
                try {
                    String raw = respondData.getRaw();
                    if (!StringUtil.isEmpty(raw)) {
                        JSONObject data = new JSONObject(raw);
                        if (StringUtil.isEmpty(data.optString(messageKey))) {
                            showToastRes(R.string.http_error_sync);
                        } else {
                            Integer errorCode = respondData.getErrorCode();
                            if (errorCode == null) {
                                showToastText(data.optString(messageKey));
                            } else {
                                switch (errorCode) {
                                    case 1032:
                                        showToastRes(R.string.http_error_account_password);
                                        break;
                                    default:
                                        showToastText(data.optString(messageKey));
                                        break;
                                }
                            }
                        }
                    } else {
                        showToastRes(R.string.http_error_sync);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastRes(R.string.http_error_sync);
                }
            }
        } else if (tag.contains("product-getTryAccount")) {
            // Closes the loading text shown by requestTrialAccount, whether the request succeeded
            // or not.
            dismissLoading();

            if (respondData.isSuccess()) {
                String raw = respondData.getRaw();
                DebugLog.printChunked(raw);
                sdkConfiguration = GsonUtil.getGson().fromJson(raw, SdkConfiguration.class);
                AppSettings.setSdkConfiguration(sdkConfiguration);
                DebugLog.printChunked("sdkConfiguration = " + sdkConfiguration);
                // fillDemoAccount checks this user and shows an error toast when it is null or not
                // correct.
                demoUser = sdkConfiguration.getDemoUser();
                DebugLog.printChunked("demoUser = " + demoUser);
                fillDemoAccount();
            } else {
                showToastText(respondData.getMessage());
            }
        } else if (tag.contains("query-queue-number-records")) {
            if (respondData.isSuccess()) {
                Page page = (Page) respondData.getResult();
                // Each record is inserted one at a time. A page with a null result adds nothing,
                // but paging still goes on.
                if (page.getResult() != null) {
                    for (SyncQueueNumberRecord record : page.getResult()) {
                        QueueDatabase.getRecordDao().insert(record);
                    }
                }

                // Page 2 with 200 per page and a total of 400 gives 400 < 400, which is false.
                // Sync ends there and the cashier login opens.
                if (currentPage * pageSize < page.getTotalSize()) {
                    currentPage++;
                    queryQueueRecords();
                } else {
                    showToastRes(R.string.sync_success);
                    ActivityLauncher.openCashierLogin(currentActivity);
                    finish();
                }
            } else {
                currentPage = 1;
                handleResponse(respondData);
            }
        }
    }

    /**
     * The device id is sent with the common parameters. The response arrives in onHttpRespond
     * under the product-getTryAccount tag.
     */
    public void requestTrialAccount(String deviceId) {
        String url = ApiConfig.getUrl("mobile/visitor/configuration/get/");
        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("deviceId", deviceId);

        String tag = tagPrefix + "product-getTryAccount";
        ApiRequest apiRequest = new ApiRequest(url, params, null, tag);
        ManagerApp.getRequestQueue().add(apiRequest);

        addRequestTag(tag);

        showLoadingText("获取体验账号……");
    }

    public void queryQueueRecords() {
        // The date window comes from ClickGuard. Prefix and status are sent as null, and
        // currentPage selects the page.
        String url = ApiConfig.joinUrl(ApiConfig.baseUrl, "pos/v1/queueNumber/queryQueueNumberRecordPage");

        Map<String, Object> params = new HashMap<>(ApiConfig.commonParams);
        params.put("startDateTime", ClickGuard.getStartDateTime());
        params.put("endDateTime", ClickGuard.getEndDateTime());
        params.put("queueNumberPrefix", null);
        params.put("numberStatus", null);
        params.put("currentPage", currentPage);
        params.put("pageSize", pageSize);

        Class<?> respondClass = Page.class;
        String tag = tagPrefix + "query-queue-number-records";
        ApiRequest apiRequest = new ApiRequest(url, params, respondClass, tag);
        ManagerApp.getRequestQueue().add(apiRequest);

        addRequestTag(tag);
    }

    /**
     * Back does not return to an earlier screen: it clears the session and exits the app.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ManagerApp.sessionManager.clearSession();
            ManagerApp.exitApp();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        ClickGuard.hideKeyboard(edPassword);
        super.onPause();
    }

    @Subscribe
    public void onProgress(final ProgressEvent event) {
        if (isFinishing()) {
            return;
        }

        final int progress = event.getProgress();
        DebugLog.printChunked("XXXXXX progress = " + progress);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progress > -1) {
                    if (progress == 100) {
                        // RamStatic.valririoAccount must already be set, as done after a
                        // successful signin.
                        CrashReport.setUserId(RamStatic.valririoAccount.getAccount());
                        UserTracker.identify(RamStatic.valririoAccount.getAccount());

                        DatabaseHelper.setDbVersion(DatabaseHelper.DB_VERSION);
                        // Later requests that use the common parameters carry this account.
                        ApiConfig.commonParams.put("account", RamStatic.valririoAccount.getAccount());
                        DatabaseHelper.lastSyncTime = 0L;
                        AppSettings.setNeedSyncVersion(0L);

                        ManagerApp.onLoginComplete();
                        PrinterSetup.initPrinterGlobals();

                        AppSettings.setFirstCashierLogin(true);

                        // With TRUE_BOX_ALT set, queue-record sync is skipped and the cashier
                        // login opens straight away. Otherwise paging starts from the current
                        // page.
                        if (Constants.TRUE_BOX_ALT) {
                            showToastRes(R.string.sync_success);
                            ActivityLauncher.openCashierLogin(currentActivity);
                            finish();
                        } else {
                            queryQueueRecords();
                        }
                    }
                } else {
                    if (progress == -1) {
                        restoreLoginControls();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume focuses the username field with the keyboard shown, and onPause hides it
        // again.
        ClickGuard.showKeyboard(edUsername);
    }
}
