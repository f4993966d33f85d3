// Stand-in for the UI library's pull-to-refresh / load-more container: a plain FrameLayout that
// keeps the refresh and load-more switches and states, and tells its listener when refreshing is
// switched on. It draws no header or footer and does not track the pull gesture.
package com.calverex.smart.uispecs.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeToLoadLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private boolean refreshEnabled = true;
    private boolean refreshing;
    private boolean loadMoreEnabled = true;
    private boolean loadingMore;
    private int refreshCompleteDelayDuration;
    private View targetView;
    private OnRefreshListener onRefreshListener;

    public SwipeToLoadLayout(Context context) {
        super(context);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeToLoadLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /** Switching refreshing on (while refresh is enabled) tells the listener once. */
    public void setRefreshing(boolean refreshing) {
        if (refreshing && !refreshEnabled) return;
        boolean started = refreshing && !this.refreshing;
        this.refreshing = refreshing;
        if (started && onRefreshListener != null) onRefreshListener.onRefresh();
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreEnabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void setLoadingMore(boolean loadingMore) {
        this.loadingMore = loadingMore && loadMoreEnabled;
    }

    public void setRefreshCompleteDelayDuration(int duration) {
        refreshCompleteDelayDuration = duration;
    }

    public void setTargetView(View view) {
        targetView = view;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }
}
