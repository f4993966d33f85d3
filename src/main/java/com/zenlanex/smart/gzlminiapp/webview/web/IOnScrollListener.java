package com.zenlanex.smart.gzlminiapp.webview.web;

/**
 * Hears the scrolling of a page's web view.
 */
public interface IOnScrollListener {
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
