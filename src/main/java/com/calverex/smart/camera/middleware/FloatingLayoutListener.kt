/*
 * Holds the arguments for FloatingWindowManager.layoutFloatingWindows until the content view has
 * finished a layout pass, then hands them over with a final argument of 0.
 */
package com.calverex.smart.camera.middleware

import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.calverex.smart.camera.middleware.widget.ThingMultiCameraBean

/**
 * Places the floating windows once, on the content view's next layout pass, then removes itself.
 */
class FloatingLayoutListener(
    private val manager: FloatingWindowManager,
    private val list: List<ThingMultiCameraBean>,
    private val contentView: RelativeLayout,
    private val leftMargin: Int,
    private val topMargin: Int,
    private val expectedWidth: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed before placing, so later layout passes don't run it again.
        contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        // Clears the manager's reference only if it still points here, leaving a newer listener in
        // place.
        if (manager.layoutListener === this) manager.layoutListener = null
        manager.layoutFloatingWindows(list, contentView, leftMargin, topMargin, expectedWidth, 0)
    }
}
