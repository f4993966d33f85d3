/*
 * Lets CoordinatorLayout lay out the child, then puts back offsets stored in a ViewOffsetHelper so
 * that they survive re-layout. Values placed in tempTopOffset or tempLeftOffset are applied at the
 * next layout and then cleared.
 */
package com.ralbenia.intelligent.widget.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public class ViewOffsetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
 
    public ViewOffsetHelper viewOffsetHelper;
    /**
     * Offsets waiting for the next onLayoutChild; 0 means nothing is waiting.
     */
    public int tempTopOffset = 0;
    public int tempLeftOffset = 0;
 
    public ViewOffsetBehavior() {
    }
 
    public ViewOffsetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
 
    /**
     * 调用父布局的onLayoutChild方法
     *
     * @param parent
     * @param child
     * @param layoutDirection
     */
    public void layoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
    }
 
    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        // 先由父布局完成child的布局
        layoutChild(parent, child, layoutDirection);
 
        if (viewOffsetHelper == null) {
            // The helper is created on the first layout and kept for this child after that.
            viewOffsetHelper = new ViewOffsetHelper(child);
        }
        // 布局结束后记录初始top、left值
        viewOffsetHelper.onViewLayout();
        // 如果存在中间想记录的偏移值，则记录内部变量中，后面设置偏移
        if (tempTopOffset != 0) {
            viewOffsetHelper.setTopAndBottomOffset(tempTopOffset);
            tempTopOffset = 0;
        }
        if (tempLeftOffset != 0) {
            viewOffsetHelper.setLeftAndRightOffset(tempLeftOffset);
            tempLeftOffset = 0;
        }
 
        // Returning true tells CoordinatorLayout that the child is already laid out, so it does
        // not lay it out again.
        return true;
    }
 
}
