/*
 * Hosts a layout-supplied WebView in an abstract activity with the same toolbar, back-navigation
 * and title-sync flow as the code-built variant. It adds its own link routing: the subclass's
 * shouldOverrideUrl decides first. Remaining http(s) links are reloaded with a referer header, and
 * two app URL schemes are handed to the system as view intents. Main-frame load errors record
 * mErrorCode, which keeps the loading overlay visible, and call onLoadError only while
 * errorViewEnabled is true. Subclass setting hooks run after the built-in WebSettings defaults.
 */
package com.base.valvodex.base;


import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.valvodex.R;
import com.base.baseus.api.NetWorkApi;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses must implement five hooks: handleIntent, initData, configureSettings, setupWebView
 * and shouldOverrideUrl.
 */
public abstract class BaseWebViewV2Activity extends BaseActivity {
    /**
     * Compared case-insensitively with the current page URL in onReceivedTitle, but only when
     * secondIconEnabled is set.
     */
    public String rootUrl;
    public WebView webView;
    public WebSettings webSettings;
    // toolBar
    public ComToolBar toolBar;
    // 加载中布局
    public FrameLayout loadingLayout;
    // 开关控制是否同步 h5标题到webview title
    public boolean titleSyncDisabled = false;
    // 是否锁定标题
    public boolean titleLocked = false;
    // 是否根据 rootUrl 切换左二图标显示
    public boolean secondIconEnabled;

    // 主frame加载出错时是否回调 onLoadError
    public boolean errorViewEnabled = true;
    public boolean reloadEnabled = true;
    public View emptyView;

    public ProgressBar progressBar;
    public boolean progressEnabled = true;

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_webview_v2;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // System back is routed through handleBack, so page history is walked before the activity
        // closes.
        handleBack();
    }

    @Override
    public void onEvent() {
        handleIntent(getIntent());
        // initData runs after handleIntent, so values a subclass takes from the intent are set
        // when it runs.
        initData();
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftIconClick(this::onBackClick);
        // The WebView comes from the layout, so activity_base_webview_v2 must contain webView,
        // loading_layout, empty_view and progress_bar_loading.
        webView = findViewById(R.id.webView);
        loadingLayout = findViewById(R.id.loading_layout);
        emptyView = findViewById(R.id.empty_view);
        progressBar = findViewById(R.id.progress_bar_loading);
        toolBar.setLeftSecondIconClick(this::onCloseClick);
        // Must stay after the view lookups, because initWebView and its callbacks use webView and
        // loadingLayout.
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the back key is consumed here; otherwise super handles it, reaching
        // onBackPressed and then handleBack, which leaves the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void onBackClick(View view) {
        handleBack();
    }

    private void onCloseClick(View view) {
        finish();
    }

    /**
     * Empty hook, called after each in-page back step and before the toolbar title is refreshed.
     */
    public void goBack() {}

    private void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            goBack();
            updateTitleFromHistory();
        } else {
            // Goes straight to the superclass so the back press does not re-enter this class's
            // onBackPressed.
            super.onBackPressed();
        }
    }

    public void setToolbarTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            return;
        }
        // The title is only written when it changes, e.g. "Home" over "Home" is skipped and "Cart"
        // over "Home" is applied.
        if (toolBar.getTitTv() == null || TextUtils.isEmpty(toolBar.getTitTv().getText()) || !toolBar.getTitTv().getText().equals(title)) {
            toolBar.setTitleText(title);
        }
    }

    public void setSecondIconVisible(boolean visible) {
        toolBar.setLeftSecondIconVisible(visible);
    }

    public abstract void handleIntent(Intent intent);

    public abstract void initData();

    public abstract void configureSettings(WebSettings settings);

    public abstract void setupWebView(WebView webView);

    public abstract boolean shouldOverrideUrl(Uri parse);

    private void initWebView() {
        webSettings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With the request overload below overridden without calling super, the framework
                // uses that one instead on API 24+. That overload consults shouldOverrideUrl first.
                return shouldOverrideUrl(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebView.HitTestResult result = view.getHitTestResult();
                String data = result.getExtra();
                if (!TextUtils.isEmpty(data)) {
                    int type = result.getType();
                }
                Logger.d("BaseWebViewActivity" + " shouldOverrideUrlLoading, URL: " + request.getUrl().toString());
                String url = request.getUrl().toString();
                if (shouldOverrideUrl(request.getUrl())) {
                    return true;
                }
                // http(s) URLs are reloaded here with a referer header set to
                // NetWorkApi.getBaseUrl(). Returning true keeps the WebView from also starting its
                // own navigation to the same URL.
                if (url.startsWith("http://") || url.startsWith("https://")) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("referer", NetWorkApi.getBaseUrl());
                    view.loadUrl(url, headers);
                    return true;
                } else if (url.startsWith("alipays://")) {

                    // The intent gets FLAG_ACTIVITY_NEW_TASK and any launch failure, such as no
                    // app handling the scheme, is swallowed. True is returned either way, so the
                    // WebView never tries to load the non-web URL itself.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                } else if (url.startsWith("weixin://")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (Exception ignored) {
                    }
                    return true;
                }
                // Any other scheme is left to the WebView's own handling.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("BaseWebViewActivity" + " onPageFinished" );
                if (mErrorCode == 0) {
                    // loadingLayout is used here without a null check, so the layout must provide
                    // loading_layout; a nonzero mErrorCode keeps it visible.
                    loadingLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("BaseWebViewActivity" + " onPageStarted" + " url = " + url);
                // Clears the previous page's error so a later successful load can hide the
                // overlay.
                mErrorCode = 0;
                loadingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                if (request.isForMainFrame()) {
                    // Main-frame errors reported with code -1 record nothing, so mErrorCode stays
                    // 0 and the overlay hides when the page finishes. Subresource errors are
                    // ignored entirely.
                    if (error.getErrorCode() != -1) {
                        mErrorCode = error.getErrorCode();
                        Logger.d("BaseWebViewActivity" + "error code = " + error.getErrorCode());
                        // With errorViewEnabled false, the code is still recorded and the overlay
                        // stays up, but onLoadError is not called.
                        if (errorViewEnabled) {
                            onLoadError();
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The default WebViewClient implementation cancels the load on a certificate
                // error, so such pages do not load. Only the primary error code is logged.
                super.onReceivedSslError(view, handler, error);
                Logger.d("BaseWebViewActivity" + "onReceivedSslError error code = " + error.getPrimaryError());
            }

            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }
        });
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_ffffff));
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                try {
                    // When enabled, the close icon is hidden on rootUrl and shown on every other
                    // page.
                    if (secondIconEnabled) {
                        if (rootUrl.equalsIgnoreCase(view.getUrl())) {
                            Logger.d("不显示左二图标");
                            setSecondIconVisible(false);
                        } else {
                            Logger.d("显示左二图标");
                            setSecondIconVisible(true);
                        }
                    }
                    // Empty titles and titles equal to the URL are skipped. The toolbar takes the
                    // current history item's title, still subject to titleLocked.
                    if (!titleSyncDisabled && !TextUtils.isEmpty(title) && !TextUtils.equals(view.getUrl(), title)) {
                        updateTitleFromHistory();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webSettings.setDisplayZoomControls(false); //隐藏webview缩放按钮
        // 开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        // 开启DOM存储 API
        webSettings.setDomStorageEnabled(true);
        // Compatibility mode lets an HTTPS page load some HTTP subresources instead of blocking
        // them all.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // configureSettings runs before setupWebView here. Both run after the defaults above, so
        // either can override them.
        configureSettings(webSettings);
        setupWebView(webView);
    }

    private void updateTitleFromHistory() {
        if (titleLocked || titleSyncDisabled) {
            return;
        }
        // Reads the title from a snapshot of the history list's current entry, which is also how a
        // back step refreshes the title.
        final WebBackForwardList backForwardList = webView.copyBackForwardList();
        WebHistoryItem currentItem = backForwardList.getCurrentItem();
        if (currentItem != null) {
            setToolbarTitle(currentItem.getTitle());
        }
    }

    public void onLoadError() {}

    public int mErrorCode = 0;

    public void loadUrl(String url) {
        // Null or empty URLs are ignored and leave the current page loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
