/*
 * Hosts a WebView built in code inside an abstract activity, wires the toolbar's back and close
 * icons to it, and keeps a loading overlay and the toolbar title in step with page loads.
 * onInitView creates and configures the WebView. onEvent then passes the launch intent to the
 * subclass and calls initData. Back presses, the hardware back key and the toolbar back icon all
 * share one path that walks WebView history before leaving the activity. The page callbacks share
 * mErrorCode, which decides whether the loading overlay hides when a page finishes.
 */
package com.base.valvodex.base;


import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.valvodex.R;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.orhanobut.logger.Logger;

/**
 * Subclasses must implement five hooks: handleIntent, initData, configureSettings, setupWebView
 * and shouldOverrideUrl.
 */
public abstract class BaseWebViewActivity extends BaseActivity {
    /**
     * Only read in onReceivedTitle when secondIconEnabled is set, where it is compared
     * case-insensitively with the current page URL.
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

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_webview;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onBackPressed() {
        // System back goes through handleBack, so it steps back through page history before
        // closing the activity.
        handleBack();
    }

    @Override
    public void onEvent() {
        // handleIntent runs before initData, so fields a subclass sets from the intent are already
        // set when initData runs.
        handleIntent(getIntent());
        initData();
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        // The WebView is created with the activity as context and added to web_parent at full
        // width and height, so the layout only has to supply that container.
        webView = new WebView(this);
        FrameLayout webParent = findViewById(R.id.web_parent);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webParent.addView(webView, lp);
        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftIconClick(this::onBackClick);
        loadingLayout = findViewById(R.id.loading_layout);
        toolBar.setLeftSecondIconClick(this::onCloseClick);
        // Must stay after the webView and loadingLayout assignments, because initWebView and its
        // callbacks use both fields.
        initWebView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With history, the key is consumed here; without it, super handles the key, which reaches
        // onBackPressed and then handleBack, which then leaves the activity.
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
     * Empty hook, called after each in-page back step and before the title is refreshed from
     * history.
     */
    public void goBack() {}

    private void handleBack() {
        if (webView.canGoBack()) {
            webView.goBack();
            goBack();
            updateTitleFromHistory();
        } else {
            // Calls the superclass directly, so the back press does not loop back into this
            // class's onBackPressed.
            super.onBackPressed();
        }
    }

    public void setToolbarTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            return;
        }
        // The title is only set when it differs, e.g. a toolbar showing "Home" given "Home" is
        // left alone, while "Cart" replaces it.
        if (toolBar.getTitTv() == null || TextUtils.isEmpty(toolBar.getTitTv().getText()) || !toolBar.getTitTv().getText().equals(title)) {
            toolBar.setTitleText(title);
        }
    }

    public void setLeftIconVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the icon gives up its space in the toolbar.
        toolBar.getLeftIconIv().setVisibility(visible ? View.VISIBLE : View.GONE);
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
                // Passes the subclass decision through unchanged: true stops the WebView from
                // loading the URL, false lets it navigate.
                return shouldOverrideUrl(Uri.parse(url));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("BaseWebViewActivity" + "onPageFinished" + " mErrorCode = " + mErrorCode);
                // A nonzero code recorded by a main-frame error keeps the loading overlay visible
                // after the failed page finishes.
                if (mErrorCode == 0 ) {
                    if (null != loadingLayout) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("BaseWebViewActivity" + "onPageStarted");
                // Resets the error state for each new page, so an earlier failure does not keep
                // the overlay up on a later successful load.
                mErrorCode = 0;
                if (null != loadingLayout) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.d("BaseWebViewActivity" + "error code 123 = " + error.getErrorCode());
                super.onReceivedError(view, request, error);
                // Errors for subresources such as images or scripts are ignored; only a failed
                // main document records a code and calls onLoadError.
                if (request.isForMainFrame()) {
                    mErrorCode = error.getErrorCode();
                    Logger.d("BaseWebViewActivity" + "error code = " + error.getErrorCode());
                    onLoadError();
                }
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
                    // When enabled, the close icon is hidden on rootUrl itself and shown on any
                    // other page, e.g. after following a link away from the root.
                    if (secondIconEnabled) {
                        if (rootUrl.equalsIgnoreCase(view.getUrl())) {
                            Logger.d("不显示左二图标");
                            setSecondIconVisible(false);
                        } else {
                            Logger.d("显示左二图标");
                            setSecondIconVisible(true);
                        }
                    }
                    // Titles that are empty or equal to the page URL are skipped. The toolbar then
                    // takes the title of the current history item rather than the passed title,
                    // and titleLocked can still block it.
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
        // all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The subclass hooks run after the defaults above, so they can change JavaScript, DOM
        // storage or mixed-content settings. Here setupWebView runs before configureSettings.
        setupWebView(webView);
        configureSettings(webSettings);
    }

    private void updateTitleFromHistory() {
        if (titleLocked || titleSyncDisabled) {
            return;
        }
        // The title comes from a snapshot of the history list's current entry, which is also how
        // the title is refreshed after a back step.
        final WebBackForwardList backForwardList = webView.copyBackForwardList();
        WebHistoryItem currentItem = backForwardList.getCurrentItem();
        if (currentItem != null) {
            setToolbarTitle(currentItem.getTitle());
        }
    }

    public void onLoadError() {}

    public int mErrorCode = 0;

    /**
     * A null or empty URL is ignored, so the current page stays as it is.
     */
    public void loadUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }
}
