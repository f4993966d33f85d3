/*
 * Provides a base activity that hosts a WebView under a toolbar with a back icon and a close icon,
 * leaving loading, URL overriding, intent handling and extra configuration to subclasses.
 * onInitView finds the views and configures the WebView, then onEvent reads the intent before
 * calling loadData. The WebView client shows the loading layout on page start and hides it on
 * finish unless the main frame reported an error, and the chrome client updates the close icon and
 * the title. Back presses walk the web history first and fall back to leaving the activity.
 */
package com.base.baseus.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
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

import androidx.core.content.ContextCompat;

import com.base.baseus.R;
import com.base.valvodex.utils.StringUtils;
import com.base.baseus.widget.bar.ComToolBar;
import com.orhanobut.logger.Logger;

public abstract class BaseWashingWebViewActivity extends BaseActivity {

    public WebView webView;
    public String homeUrl;
    public WebSettings webSettings;
    public boolean showSecondLeftIcon;
    public ComToolBar toolBar;
    /**
     * When true, no title from the page or its history reaches the toolbar; ignoreHistoryTitle
     * blocks only refreshTitle.
     */
    public boolean ignoreTitleUpdate = false;
    public boolean ignoreHistoryTitle = false;
    public FrameLayout loadingLayout;
    /**
     * Error code of the current main-frame load, 0 meaning none; reset on every page start.
     */
    public int errorCode = 0;

    @Override
    public BaseView getView() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_washing_webview;
    }

    @Override
    public void onInitView(Bundle savedInstanceState) {
        toolBar = findViewById(R.id.toolbar);
        webView = findViewById(R.id.webView);
        toolBar.setLeftIconClickListener(this::onBackClick);
        loadingLayout = findViewById(R.id.loading_layout);
        toolBar.setLeftSecondIconClick(this::onCloseClick);
        initWebView();
    }

    @Override
    public void onEvent() {
        // The intent is handled before loadData so that values it reads are already set when
        // loading starts.
        handleIntent(getIntent());
        loadData();
    }

    public void setSecondLeftIconVisible(boolean visible) {
        toolBar.setLeftSecondIconVisible(visible);
    }

    public void setToolbarTitle(String title) {
        // Sets the title only when it is non-empty and differs from the text shown, or when no
        // text is shown yet.
        if (!StringUtils.isEmpty(title) && (toolBar.getTitTv() == null || TextUtils.isEmpty(toolBar.getTitTv().getText()) || !toolBar.getTitTv().getText().equals(title))) {
            toolBar.setTitleText(title);
        }
    }

    /**
     * 初始化webview
     */
    public final void initWebView() {
        webSettings = webView.getSettings();
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.d("BaseWebViewActivityonPageFinished mErrorCode = " + errorCode);
                // Leaves the loading layout showing after a main-frame error, since errorCode
                // stays non-zero until the next page start.
                if (errorCode == 0) {
                    if (loadingLayout != null) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Logger.d("BaseWebViewActivityonPageStarted");
                errorCode = 0;
                if (loadingLayout != null) {
                    loadingLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                Logger.d("BaseWebViewActivityerror code 123 = " + error.getErrorCode());
                super.onReceivedError(view, request, error);
                // Only main-frame failures count; errors on images, scripts or other subresources
                // are just logged.
                if (request.isForMainFrame()) {
                    errorCode = error.getErrorCode();
                    Logger.d("BaseWebViewActivityerror code = " + error.getErrorCode());
                    onLoadError();
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // Returning true tells the WebView not to load the URL itself, so the subclass
                // decides.
                return shouldOverrideUrl(uri);
            }

        });
        webView.setBackgroundColor(ContextCompat.getColor(this, R.color.c_ffffff));
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                try {
                    // The close icon is hidden on the home page, compared case-insensitively, and
                    // shown on any other page; an exception here, such as one from a null homeUrl,
                    // is printed and swallowed.
                    if (showSecondLeftIcon) {
                        if (homeUrl.equalsIgnoreCase(view.getUrl())) {
                            Logger.d("不显示左二图标");
                            setSecondLeftIconVisible(false);
                        } else {
                            Logger.d("显示左二图标");
                            setSecondLeftIconVisible(true);
                        }
                    }

                    // Titles equal to the current URL are skipped.
                    if (!ignoreTitleUpdate && !TextUtils.isEmpty(title) && !TextUtils.equals(view.getUrl(), title)) {
                        refreshTitle();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });


        webSettings.setDisplayZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Secure pages may load insecure images and media, but no insecure scripts.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Subclass hooks run last so they can override the defaults set above.
        configWebView(webView);
        configWebSettings(webSettings);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when the WebView has history; otherwise the default key handling
        // applies.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public final void onBackClick(View v) {
        handleBack();
    }

    public final void onCloseClick(View v) {
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    public final void handleBack() {
        // Steps back in web history, lets the subclass react through goBack, then retitles from
        // the history entry; with no history the activity's normal back behavior runs.
        if (webView.canGoBack()) {
            webView.goBack();
            goBack();
            refreshTitle();
        } else {
            super.onBackPressed();
        }
    }

    public final void refreshTitle() {
        if (ignoreHistoryTitle || ignoreTitleUpdate) {
            return;
        }
        // Reads the title of the current entry in a copy of the back-forward list; a null entry
        // leaves the title unchanged.
        WebBackForwardList list = webView.copyBackForwardList();
        WebHistoryItem item = list.getCurrentItem();
        if (item != null) {
            setToolbarTitle(item.getTitle());
        }
    }

    public void onLoadError() {

    }

    public void goBack(){

    }

    public abstract void loadData();

    public abstract boolean shouldOverrideUrl(Uri uri);

    public abstract void handleIntent(Intent intent);

    public abstract void configWebSettings(WebSettings settings);

    public abstract void configWebView(WebView webView);
}
