// Stand-in for SmartRefreshLayout 1.x's RefreshState: the states of a pull-to-refresh layout.
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish,
    PullUpToLoad, LoadReleased, Loading, LoadFinish
}
