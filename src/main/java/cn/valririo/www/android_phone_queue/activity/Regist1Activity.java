/*
 * Runs the first registration step: the user enters an account, a password twice and a phone
 * number, and a valid submit makes register post a signed request to the user-add endpoint. The
 * request's tag is recorded so that onHttpRespond, subscribed on the event bus, handles only
 * replies to it. On success it opens the next registration screen with the saved values. When an
 * activity started for request code 4 returns RESULT_OK, the account and password are handed back
 * to this activity's caller.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.otto.Subscribe;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.util.DeviceUtil;
import cn.valririo.www.util.GsonUtil;
import cn.valririo.www.util.CryptoUtil;
import cn.valririo.www.vo.SdkVersion;

import com.andreabaccega.widget.FormEditText;

import app.nav.ActivityLauncher;

import java.util.HashMap;
import java.util.Map;

import api.ApiConfig;
import api.ApiRequest;
import app.config.ConfigLoader;
import app.logging.DebugLog;

/**
 * 注册界面
 */

public class Regist1Activity extends BaseActivity {


    @Bind(R.id.account_et)
    FormEditText accountEt;
    @Bind(R.id.password_et)
    FormEditText passwordEt;
    @Bind(R.id.confirm_password_et)
    FormEditText confirmPasswordEt;
    @Bind(R.id.tel_et)
    FormEditText telEt;
    @Bind(R.id.ok_tv)
    TextView okTv;


    /**
     * Saved at submit time because onHttpRespond and onActivityResult run later and need the
     * values that were sent.
     */
    private String account;
    private String password;
    private String tel;

    /**
     * The map is serialised to JSON for the signature, so adding or changing any field also
     * changes the sign value; the plain password serves as the signing key, while only its
     * encrypted form goes into the body.
     */
    private void register(final String account, final String password, final String tel) {
        String url = ApiConfig.buildUrl("mobile/user/add/");
        // 构造请求数据 JSon
        Map<String, Object> requestObject = new HashMap<>(4);
        requestObject.put("account", account);
        requestObject.put("tel", tel);// 用户手机号
        requestObject.put("company", account); // 公司名
        requestObject.put("email", "regist@shop.example");// 用户邮箱
        requestObject.put("industry", "零售行业");
        requestObject.put("address", "示例省示例市示例区示例路");
        requestObject.put("source", "android_pos_" + ConfigLoader.flavor); // 注册来源
        requestObject.put("encryptPassword", CryptoUtil.encrypt(password));// 密码加密
        String sign = CryptoUtil.sign(GsonUtil.getGson().toJson(requestObject), password);// 签名
        // addRequestTag records this tag so onHttpRespond can match the reply; the loading
        // indicator shown next is dismissed there.
        String tag = logTag + "registUser";
        ApiRequest<SdkVersion> appApiRequest = new ApiRequest<SdkVersion>(url, requestObject, SdkVersion.class, tag, sign);
        ManagerApp.getRequestQueue().add(appApiRequest);
        addRequestTag(tag);
        showLoading();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code, or a result other than RESULT_OK, leaves this screen open.
        if (requestCode == 4 && resultCode == RESULT_OK) {
            Intent intent = new Intent();
            intent.putExtra("account", account);
            intent.putExtra("password", password);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @SuppressWarnings("unused")
    @OnClick({R.id.close_ib, R.id.ok_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.close_ib: {
                onTitleLeftClick(null);
            }
            break;
            case R.id.ok_tv: {
                boolean isValidate = true;
                // The non-short-circuit & makes every testValidity() call run, even after an earlier one
                // returns false.
                isValidate = accountEt.testValidity() & isValidate;
                isValidate = passwordEt.testValidity() & isValidate;
                isValidate = confirmPasswordEt.testValidity() & isValidate;
                isValidate = telEt.testValidity() & isValidate;
                // The mismatch check wins over validity: when the two passwords differ, the toast
                // shows and nothing is sent, even if every field passed its own check.
                if (!passwordEt.getText().toString().equals(confirmPasswordEt.getText().toString())) {
                    showToastRes(R.string.second_password_not_the_same);
                } else if (isValidate) {
                    account = accountEt.getText().toString();
                    password = passwordEt.getText().toString();
                    tel = telEt.getText().toString();
                    register(account, password, tel);
                }
            }
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 初始化布局
        setContentView(R.layout.pop_regist_1);
        ButterKnife.bind(this);
        // Registers with the event bus so that onHttpRespond receives ApiRespondData events.
        registerBus();
    }

    @Override
    public void onDestroy() {
        // Hides the soft keyboard, which onResume opens, before the base teardown runs.
        DeviceUtil.hideKeyboard(accountEt);
        super.onDestroy();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onHttpRespond(ApiRespondData respond) {
        String tag = respond.getTag();
        // Replies whose tag this activity did not record are ignored, including those meant for
        // other screens listening on the same bus.
        if (requestTags.contains(tag)) {
            dismissLoading();
            if (respond.isSuccess()) {
                ActivityLauncher.openRegister(this, account, password, tel);
            } else {
                showToastText(respond.getAllErrorMessage());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        DebugLog.printChunked("accountEt open");
        // Opens the keyboard on the account field each time the activity returns to the
        // foreground, not only on first launch.
        DeviceUtil.showKeyboard(accountEt);
    }
}
