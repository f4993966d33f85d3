package com.zenlanex.smart.gzlminiapp.core.api;

import android.webkit.WebView;

import com.zenlanex.smart.gzlminiapp.core.app.MiniApp;
import com.zenlanex.smart.gzlminiapp.webview.web.IOnScrollListener;

/**
 * A render view (web view page) of a mini app: loads a page of the app, follows theme, orientation
 * and fold changes, and tells its listener when the page has loaded and drawn.
 */
public interface IWebViewPage {
    interface OnPageLoadListener {
        void onPageFinished();

        void onPageDrawFinished(long data);
    }

    interface OnLoadMoreListener {
        void onLoadMore();
    }

    void loadRenderView(MiniApp miniApp, String pageId, String pagePath, boolean isFullScreen);

    void loadUrlAfterServiceLoaded();

    boolean isViewLoaded();

    boolean isViewPreLoaded();

    void isViewPreLoadedSuccess();

    void onThemeChange(boolean isDark);

    void onOrientationChange(String orientationEnum);

    void onFoldStateChange();

    WebView getWebView();

    IWebViewBridge getRenderBridge();

    void setOnPageLoadListener(OnPageLoadListener listener);

    void setOnScrollListener(IOnScrollListener listener);

    void setOnLoadMoreListener(int thresholdDp, OnLoadMoreListener listener);

    boolean isBackEventHandler();

    void setBackEventHandler(boolean useForBackEvent);

    void release();
}
