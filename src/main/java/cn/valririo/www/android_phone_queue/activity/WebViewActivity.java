/*
 * Opens the URL from the "args_url" extra in a WebView and closes at once when there is none. The
 * progress bar follows the load and hides when the page finishes. The page's title replaces the
 * bar title. The back key walks the page history before leaving the screen. The WebView is
 * destroyed when the activity ends.
 */
package cn.valririo.www.android_phone_queue.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.valririo.www.android_phone_queue.base.BaseActivity;
import cn.valririo.www.android_phone_queue.foodSunmi.R;

/**
 * Shows the page named by the "args_url" extra (agreement, privacy, website, registration), with the
 * page's title in the bar. Back goes back in the page history first.
 */
public class WebViewActivity extends BaseActivity {
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored instance stops here, leaving webView null; onKeyDown and onDestroy check for
        // that.
        if (restored) {
            return;
        }
        String url = getIntent().getStringExtra("args_url");
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_web_view);
        final TextView tvTitle = findViewById(R.id.tv_title);
        final ProgressBar progressBar = findViewById(R.id.web_pb);
        // The bar's right-hand button has no use here; INVISIBLE keeps its space so the title
        // stays where it is.
        findViewById(R.id.tv_right).setVisibility(View.INVISIBLE);
        findViewById(R.id.ll_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        webView = findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();
        // JavaScript and DOM storage are on so pages that need them can run and keep their data.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // The page is laid out at its own viewport width, then zoomed out so its full width fits
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The new progress, 0 to 100, goes straight to the bar; onPageFinished then hides
                // it.
                progressBar.setProgress(newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                tvTitle.setText(title);
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is consumed only while the page has history; otherwise the default back handling
        // closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super.onDestroy; it is null if onCreate returned early.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
