/*
 * Hosts a WebView screen with a toolbar, a progress bar and an error panel, and leaves intent
 * parsing, URL handling, first load and extra configuration to subclasses. On setup, base settings
 * are applied first and the subclass hooks run afterwards. Page events show or hide the progress
 * bar, record the last finished URL, reveal the error panel and push page titles into the toolbar.
 * The toolbar back icon, the back key and onBackPressed all go through one back routine, which
 * walks WebView history before leaving the screen.
 */
package com.base.valvodex.base;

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
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.base.baseus.base.BaseActivity;
import com.base.baseus.base.BaseView;
import com.base.valvodex.R;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.orhanobut.logger.Logger;

public abstract class BaseGoogleWebViewActivity extends BaseActivity {

    protected WebView webView;
    protected ProgressBar progressBar;
    protected WebSettings webSettings;
    protected ComToolBar toolBar;
    protected View errorView;
    private View reloadView;
    /**
     * Compared case-insensitively with the WebView's URL to decide whether the second left toolbar
     * icon is shown; used only when leftIconEnabled is true.
     */
    protected String homeUrl;
    protected boolean leftIconEnabled;
    /**
     * When true, page titles never reach the toolbar, from onReceivedTitle or after going back.
     */
    protected boolean titleLocked = false;
    /**
     * Also blocks titles from onReceivedTitle, because that path goes through syncTitleFromHistory
     * as well.
     */
    protected boolean historyTitleLocked = false;
    protected boolean showErrorOnFailure = true;
    /**
     * Holds the URL of the last page that finished loading, so it stays empty until the first page
     * completes; handleBack checks it.
     */
    private String currentUrl = "";

    @Override
    public int getLayoutId() {
        return R.layout.activity_google_base_webview;
    }

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public void onEvent() {
        // The click listener hides the error panel and reloads the same page, so a failed
        // main-frame load can be retried without leaving the screen.
        if (reloadView != null) {
            reloadView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (webView != null) {
                        webView.reload();
                        errorView.setVisibility(View.GONE);
                    }
                }
            });
        }
        // Subclasses read the intent before loadInitialData, so the first load can use values
        // taken from it.
        handleIntent(getIntent());
        loadInitialData();
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        toolBar.setLeftIconClickListener(v -> onToolbarBackClick(v));
        webView = (WebView) findViewById(R.id.webView);
        errorView = findViewById(R.id.cl_web_error);
        progressBar = findViewById(R.id.progress_bar_loading);
        reloadView = findViewById(R.id.tv_reload);
        toolBar.setLeftSecondIconClick(v -> onToolbarCloseClick(v));
        // Runs last, after the views are found, because the WebView clients it installs use
        // progressBar, errorView and toolBar.
        initWebView();
    }

    public abstract void handleIntent(Intent intent);

    protected abstract boolean handleUri(Uri uri);

    protected abstract void loadInitialData();

    /**
     * Null or empty URLs are ignored, so nothing loads and the current page stays.
     */
    protected void loadPage(String url) {
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    private void initWebView() {
        webSettings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {

            // Both overloads hand the URL to handleUri; true keeps the WebView from loading it and
            // false lets the WebView load it itself.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                WebView.HitTestResult hit = view.getHitTestResult();
                if (!TextUtils.isEmpty(hit.getExtra())) {
                    hit.getType();
                }
                Logger.d("BaseWebViewActivity shouldOverrideUrlLoading, URL: " + request.getUrl().toString());
                String url = request.getUrl().toString();
                Logger.d("BaseWebViewActivity shouldOverrideUrlLoading, url: " + url);
                return handleUri(request.getUrl());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // Stored here and not in onPageStarted, so a page that starts but never finishes
                // does not change the back behaviour.
                currentUrl = url;
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                progressBar.setVisibility(View.VISIBLE);
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures with a code other than ERROR_UNKNOWN can show the
                // panel, so failed subresources such as images leave the page visible;
                // showErrorOnFailure lets subclasses turn the panel off.
                if (request.isForMainFrame()) {
                    if (error.getErrorCode() != ERROR_UNKNOWN) {
                        Logger.d("BaseWebViewActivity" + "error code = " + error.getErrorCode());
                        if (showErrorOnFailure) {
                            showErrorView();
                        }
                    }
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The super call decides how the SSL error is handled; this override only logs the
                // primary error code.
                super.onReceivedSslError(view, handler, error);
                Logger.d("BaseWebViewActivity" + "onReceivedSslError error code = " + error.getPrimaryError());
            }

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
                    // The second left icon appears on every page except homeUrl. For example, when
                    // view.getUrl() equals homeUrl ignoring case it is hidden, and on any other
                    // page it is shown.
                    if (leftIconEnabled) {
                        if (homeUrl.equalsIgnoreCase(view.getUrl())) {
                            Logger.d("不显示左二图标");
                            setLeftSecondIconVisible(false);
                        } else {
                            Logger.d("显示左二图标");
                            setLeftSecondIconVisible(true);
                        }
                    }
                    // Titles that are empty or equal to the URL are skipped, since a WebView can
                    // report the URL as the title before the page sets one. The toolbar text is
                    // then taken from the current history item, not from this argument.
                    if (!titleLocked && !TextUtils.isEmpty(title)
                            && !TextUtils.equals(view.getUrl(), title)) {
                        syncTitleFromHistory();
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Compatibility mode lets a secure page load some insecure subresources instead of
        // blocking all of them.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // The subclass hooks run after the defaults above, so they can override any of them.
        configureWebView(webView);
        configureSettings(webSettings);
    }

    protected abstract void configureWebView(WebView webView);

    public abstract void configureSettings(WebSettings webSettings);

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history first, through the same handleBack as the toolbar.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hook run after toolbar, back-key or onBackPressed navigation goes back one entry; it does
     * nothing by default.
     */
    protected void onHistoryBack() {
    }

    private void onToolbarBackClick(View view) {
        handleBack();
    }

    private void onToolbarCloseClick(View view) {
        finish();
    }

    private void syncTitleFromHistory() {
        if (historyTitleLocked || titleLocked) {
            return;
        }
        // Reads the title of the current back/forward entry, so the toolbar shows the title stored
        // for that history item.
        WebBackForwardList history = webView.copyBackForwardList();
        WebHistoryItem currentItem = history.getCurrentItem();
        if (currentItem != null) {
            setToolbarTitle(currentItem.getTitle());
        }
    }

    private void handleBack() {
        // The purchase page is closed directly instead of navigating back through its history
        if (!TextUtils.isEmpty(currentUrl) && currentUrl.contains("/doc/app_purchase/")) {
            finish();
            return;
        }
        // When there is history, one entry is popped and the subclass hook runs before the title
        // is synced. Only with no history does the activity's default back handling run.
        if (webView.canGoBack()) {
            webView.goBack();
            onHistoryBack();
            syncTitleFromHistory();
            return;
        }
        // Calls super directly because this class overrides onBackPressed to call handleBack;
        // calling it unqualified would loop.
        super.onBackPressed();
    }

    protected void showErrorView() {
        errorView.setVisibility(View.VISIBLE);
    }

    protected void setLeftSecondIconVisible(boolean isVisible) {
        toolBar.setLeftSecondIconVisible(isVisible);
    }

    public void setToolbarTitle(String title) {
        if (StringUtils.isEmpty(title)) {
            return;
        }
        // The title is set only when the title view is null, its text is empty, or its text
        // differs, so repeated title callbacks with the same text leave the toolbar as it is.
        if (toolBar.getTitTv() == null || TextUtils.isEmpty(toolBar.getTitTv().getText())
                || !toolBar.getTitTv().getText().equals(title)) {
            toolBar.setTitleText(title);
        }
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

}
