/*
 * Supplies a shared web page screen that subclasses complete through abstract hooks. onInitView
 * finds the back icon, title, WebView and progress bar, then configures the WebView: link clicks
 * go to handleUrl, the progress bar shows from page start to page finish, zoom is off and
 * JavaScript is on. The subclass hooks configureWebView and configureWebSettings run after those
 * defaults, so they can override them. onEvent passes the launching intent to handleIntent before
 * calling initData, and back presses step through page history before leaving.
 */
package com.valvodex.my.view.activity;

import com.ralbenia.intelligent.R;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.base.baseus.base.BaseActivity;
import com.base.valvodex.utils.StringUtils;

public abstract class BaseWebViewActivity extends BaseActivity {

    protected WebView webView;

    protected TextView titleView;
    protected ProgressBar progressBar;
    private WebSettings webSettings;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    public void onEvent() {
        // handleIntent runs first, so initData can use values taken from the intent.
        handleIntent(getIntent());
        initData();
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {

        findViewById(R.id.iv_left_icon).setOnClickListener((v) -> onBackClick(v));
        titleView = findViewById(R.id.tv_tit);
        webView = findViewById(R.id.webView);
        progressBar= findViewById(R.id.progress_bar_loading);
        initWebView();

    }

    protected abstract void initData();

    public abstract void handleIntent(Intent intent);


    private void initWebView() {
        webSettings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {

            //点击
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from loading the URL itself; false lets it load
                // the URL normally.
                return handleUrl(Uri.parse(url));
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The default returns null, so requests load normally.
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_ffffff));
        webSettings.setDisplayZoomControls(false);
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        //默认支持js
        webSettings.setJavaScriptEnabled(true);

        configureWebView(webView);
        configureWebSettings(webSettings);
    }

    protected abstract void configureWebView(WebView webView);

    /**
     * 处理跳转
     */
    protected abstract boolean handleUrl(Uri uri);

    protected void loadUrl(String url) {
        // Null or empty URLs are ignored; webView must already have been set by onInitView.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    protected void setTitleText(String titleText) {
        // An empty title leaves the previous text in place.
        if (!StringUtils.isEmpty(titleText)) {
            titleView.setText(titleText);
        }
    }

    public abstract void configureWebSettings(WebSettings webSettings);

    private void onBackClick(View view) {
        // The left icon closes the screen at once, unlike the system back button, which first
        // walks back through the page history.
        finish();
    }


    //点击返回上一页面而不是退出浏览器
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }

    }


}
