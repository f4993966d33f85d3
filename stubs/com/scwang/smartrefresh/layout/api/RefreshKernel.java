// Stand-in for SmartRefreshLayout 1.x's RefreshKernel: the layout as its header sees it.
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
