// Stand-in for SmartRefreshLayout 1.x's RefreshHeader: a view shown above the content while refreshing.
package com.scwang.smartrefresh.layout.api;

import android.view.View;

import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;

public interface RefreshHeader {
    View getView();

    SpinnerStyle getSpinnerStyle();

    void setPrimaryColors(int... colors);

    /** The header is attached to the layout. */
    void g(RefreshKernel kernel, int height, int maxDragHeight);

    /** The pull moved: dragging, percent of the header height, offset in px. */
    void d(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    /** The header is released at this offset. */
    void b(float percent, int offset, int headerHeight);

    /** The refresh starts. */
    void e(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh animation starts. */
    void i(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh ended; returns how long in ms the header stays. */
    int f(RefreshLayout refreshLayout, boolean success);

    /** Whether the header supports horizontal drag. */
    boolean c();

    void h(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
