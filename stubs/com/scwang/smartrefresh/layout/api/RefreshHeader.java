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
    void onInitialized(RefreshKernel kernel, int height, int maxDragHeight);

    /** The pull moved: dragging, percent of the header height, offset in px. */
    void onMoving(boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight);

    /** The header is released at this offset. */
    void onHorizontalDrag(float percent, int offset, int headerHeight);

    /** The refresh starts. */
    void onReleased(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh animation starts. */
    void onStartAnimator(RefreshLayout refreshLayout, int height, int maxDragHeight);

    /** The refresh ended; returns how long in ms the header stays. */
    int onFinish(RefreshLayout refreshLayout, boolean success);

    /** Whether the header supports horizontal drag. */
    boolean isSupportHorizontalDrag();

    void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState);
}
