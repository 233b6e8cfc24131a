/*
 * Shows a registration page in a WebView and hands the registered account back to the calling
 * activity. onCreate reads the page address from the args_url extra and configures the view. It
 * hides the RlLoading overlay once the page finishes or reports an error, and exposes
 * RegisterJsInterface to the page's script under the name commUtil. When the page calls
 * commUtil.registSuccess, the activity sets RESULT_OK with an account extra and closes. The back
 * key walks the page history before leaving.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import app.logging.DebugLog;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;
import cn.valririo.www.app.ManagerApp;

import com.tencent.smtt.export.external.interfaces.WebResourceError;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class RegisterWebActivity extends BaseActivity {

    @Bind(R.id.webview)
    WebView webview;
    @Bind(R.id.Rl_loading)
    RelativeLayout RlLoading;

    /**
     * Page address from the args_url extra; when it is null or empty, onCreate finishes the
     * activity before touching the WebView.
     */
    private String url;

    @JavascriptInterface
    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_web);
        ButterKnife.bind(this);
        url = getIntent().getStringExtra("args_url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        WebSettings webSettings = webview.getSettings();
        //设置自适应屏幕，两者合用
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setUseWideViewPort(true);//将图片调整到适合webview的大小
        webSettings.setLoadWithOverviewMode(true);//缩放至屏幕的大小
        // JavaScript and DOM storage stay on, since the page reports success by calling the
        // commUtil interface added below.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }
        });
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The loading overlay is hidden only here or in onReceivedError, so it stays
                // visible until one of them fires.
                RlLoading.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                RlLoading.setVisibility(View.GONE);
            }
        });
        // Registered before loadUrl so that commUtil is already in place when the page first runs
        // its script.
        webview.addJavascriptInterface(new RegisterJsInterface(),"commUtil");
        webview.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back first steps through the WebView's history; only when there is no earlier
                // page does the default handling close the activity.
                if (webview.canGoBack()) {
                    webview.goBack();//返回上一页面
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    public class RegisterJsInterface {

        @JavascriptInterface
        public void registSuccess(String account){
            DebugLog.error("chl","regist account = "+account);
            ManagerApp.getInstance().showToast(R.string.register_success);
            Intent  intent=new Intent();
            intent.putExtra("account",account);
            // The caller receives RESULT_OK and reads the account from the account extra of the
            // returned Intent.
            setResult(RESULT_OK,intent);
            finish();
        }
    }


}
