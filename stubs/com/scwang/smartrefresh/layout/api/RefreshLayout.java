// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();

    /** Ends a refresh. */
    RefreshLayout finishRefresh();

    /** Ends a load-more. */
    RefreshLayout finishLoadMore();

    /** Ends a refresh, whether it succeeded or not. */
    default RefreshLayout finishRefresh(boolean success) {
        return finishRefresh();
    }

    /** Ends a load-more, whether it succeeded or not. */
    default RefreshLayout finishLoadMore(boolean success) {
        return finishLoadMore();
    }

    /** Marks whether there is nothing more to load. */
    default RefreshLayout setNoMoreData(boolean noMoreData) {
        return this;
    }
}
