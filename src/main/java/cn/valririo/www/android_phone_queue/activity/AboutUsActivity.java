/*
 * Screen showing fixed version text and six tappable rows for back, website, agreement, privacy,
 * QQ chat and phone. onCreate inflates the layout and binds views, then each row click is
 * dispatched by view id, opening a web page, an external app or the dialer, or closing the screen.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

import app.nav.ViewUtils;
import app.nav.ActivityLauncher;

import app.config.ConfigLoader;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {
    @Bind(R.id.tv_right)
    TextView tvRight;
    @Bind(R.id.tv_title)
    TextView tvTitle;
    @Bind(R.id.version_tv)
    TextView tvVersion;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restored is true, onCreate returns before the layout is set and the views are
        // bound, so the @Bind fields stay null in that case.
        if(restored)
            return;
        setContentView(R.layout.activity_about_us);
        // Must follow setContentView, because the views are looked up in the inflated layout.
        ButterKnife.bind(this);
        tvTitle.setText(R.string.title_about_us);
        tvRight.setVisibility(View.INVISIBLE);
        // The version string is a fixed literal, not read from the installed package.
        tvVersion.setText("1.8.1");
    }


    @OnClick({R.id.ll_agreement, R.id.ll_back, R.id.ll_privacy, R.id.ll_qq, R.id.ll_tel, R.id.ll_website})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_agreement:
               // The agreement row goes through ActivityLauncher.openWebView with an intent that
               // names no target, while the privacy and website rows start WebViewActivity
               // directly.
               String  serviceUrl=getString(R.string.register_agreement);
               Intent intent=new Intent();
               intent.putExtra("args_url",serviceUrl);
                // Font type 1 is passed for the agreement and privacy pages but not for the
                // website page.
                intent.putExtra("args_font_type", 1);
                ActivityLauncher.openWebView(currentActivity, intent);
                break;
            case R.id.ll_back:
                finish();
                break;
            case R.id.ll_privacy:
                String  privacyUrl=getString(R.string.register_privacy);
                Intent  privacyIntent=new Intent(currentActivity,WebViewActivity.class);
                privacyIntent.putExtra("args_url",privacyUrl);
                privacyIntent.putExtra("args_font_type",1);
                startActivity(privacyIntent);
                break;
            case R.id.ll_qq:
                // When the QQ package is not installed, the tap does nothing and shows no message.
                if (ViewUtils.isPackageInstalled(currentActivity, "com.tencent.mobileqq")) {
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + getString(R.string.qq) + "&version=1";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                break;
            case R.id.ll_tel:
                // Dialing happens only in the "Valririo" flavor; in any other flavor the tap does
                // nothing.
                if (ConfigLoader.flavor.equals("Valririo"))
                    dialPhone(getString(R.string.company_tel));
                break;
            case R.id.ll_website:
                String  officialWebsite=getString(R.string.official_website);
                Intent  websiteIntent=new Intent(currentActivity,WebViewActivity.class);
                websiteIntent.putExtra("args_url",officialWebsite);
                startActivity(websiteIntent);
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call; if
     * starting it throws, the trace is printed and the tap shows nothing to the user.
     */
    public void dialPhone(String phoneNum) {
        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:"+phoneNum));
        try {
            startActivity(intent);
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
