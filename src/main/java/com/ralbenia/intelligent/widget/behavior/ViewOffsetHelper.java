/*
 * Keeps a view at its laid-out top and left plus a chosen offset. onViewLayout must run after each
 * layout to record the new base and put the offsets back. The setters store an offset and move the
 * view only when the value has changed.
 */
package com.ralbenia.intelligent.widget.behavior;

import android.view.View;

import androidx.core.view.ViewCompat;

public class ViewOffsetHelper {
 
    /**
     * Base position recorded after layout; both offsets are measured from here.
     */
    public int layoutTop;
    public int layoutLeft;
    public int topAndBottomOffset;
    public int leftAndRightOffset;
    public final View view; // 需要调整偏移的目标View
 
    public ViewOffsetHelper(View view) {
        this.view = view;
    }
 
    public void onViewLayout() {
        // 先走child自身的onlayout，因此可以直接保存需要默认的布局top，left值
        layoutTop = view.getTop();
        layoutLeft = view.getLeft();
 
        // 设置偏移量
        applyOffsets();
    }
 
    /**
     * 调整view整体左右偏移量
     *
     * @param offset
     * @return
     */
    public boolean setLeftAndRightOffset(int offset) {
        // Returns true only when the value changed and the view was moved.
        if (leftAndRightOffset != offset) {
            leftAndRightOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }
 
    /**
     * 调整view整体上下偏移量
     *
     * @param offset
     * @return
     */
    public boolean setTopAndBottomOffset(int offset) {
        if (topAndBottomOffset != offset) {
            topAndBottomOffset = offset;
            applyOffsets();
            return true;
        }
        return false;
    }
 
    /**
     * With layoutTop 100, the view now at 130 and an offset of 50, the view moves by 50 - 30 = 20
     * and ends at 150; a second call then moves it by 0.
     */
    public final void applyOffsets() {
 
        // 需要保持view在layout中的原有left，top，因此调整偏移时要先减去当前已有的偏移再加偏移量
        ViewCompat.offsetTopAndBottom(view, topAndBottomOffset
                - (view.getTop() - layoutTop));
        ViewCompat.offsetLeftAndRight(view, leftAndRightOffset
                - (view.getLeft() - layoutLeft));
 
    }
}
