// Stand-in for SmartRefreshLayout 1.x's RefreshLayout: the layout as its listeners see it.
package com.scwang.smartrefresh.layout.api;

import com.scwang.smartrefresh.layout.constant.RefreshState;

public interface RefreshLayout {
    RefreshState getState();

    /** Ends a refresh. */
    RefreshLayout z();

    /** Ends a load-more. */
    RefreshLayout v();

    /** Ends a refresh, whether it succeeded or not. */
    default RefreshLayout b(boolean success) {
        return z();
    }

    /** Ends a load-more, whether it succeeded or not. */
    default RefreshLayout c(boolean success) {
        return v();
    }

    /** Marks whether there is nothing more to load. */
    default RefreshLayout a(boolean noMoreData) {
        return this;
    }
}
