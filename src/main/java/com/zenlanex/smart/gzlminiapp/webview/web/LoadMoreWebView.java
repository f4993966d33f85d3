/*
 * Compares the scrolled bottom edge with the scaled content height on every scroll.
 * loadMoreNotified makes the listener fire once per entry into the bottom zone.
 */
package com.zenlanex.smart.gzlminiapp.webview.web;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenlanex.smart.gzlminiapp.core.api.IWebViewPage;

/**
 * A web view that tells its load-more listener when the page is scrolled to within the threshold
 * (in dp) of its bottom, once per reaching it.
 */
public class LoadMoreWebView extends GZLBaseWebView {
    private int loadMoreThreshold;
    @Nullable
    private IWebViewPage.OnLoadMoreListener loadMoreListener;
    private boolean loadMoreNotified;

    public LoadMoreWebView(@NonNull Context context) {
        super(context);
    }

    public LoadMoreWebView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLoadMoreListener(int thresholdDp, @Nullable IWebViewPage.OnLoadMoreListener listener) {
        this.loadMoreThreshold = thresholdDp;
        this.loadMoreListener = listener;
        // Resets the flag, so a new listener can fire at once if the page is already near the
        // bottom.
        this.loadMoreNotified = false;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (loadMoreListener == null) {
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        float contentBottom = getContentHeight() * getScale();
        // For example, content 2000 × scale 1.5 = 3000 px. With t=2300 and height 600, 100 px
        // remain, and a threshold of 50 dp at density 2 is 100 px, so the page counts as near the
        // bottom.
        boolean nearBottom = contentBottom - (t + getHeight()) <= loadMoreThreshold * density;
        if (nearBottom && !loadMoreNotified) {
            loadMoreNotified = true;
            loadMoreListener.onLoadMore();
        } else if (!nearBottom) {
            // Leaving the zone re-arms the notification.
            loadMoreNotified = false;
        }
    }
}
