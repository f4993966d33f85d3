/*
 * A pre-draw listener that sets homeNav's right margin from the leftmost visible, sized view in
 * views, plus the base dimension, minus the widths of any ActionMenuView entries. The constructor
 * registers only the attach-state listener, so the caller must add this object to viewTreeObserver
 * for onPreDraw to run. Detaching homeNav removes both listeners, and after that onPreDraw does
 * nothing.
 */
package com.calverex.smart.homepage

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.appcompat.widget.ActionMenuView
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.theme.R
import kotlin.math.min

/**
 * @suppress
 */
class HomeFamilyNameAdjustor (
    private val homeNav: View,
    private val views: List<View>,
    private val viewTreeObserver: ViewTreeObserver
) : ViewTreeObserver.OnPreDrawListener, View.OnAttachStateChangeListener {

    /**
     * Sentinel meaning that no visible view with a non-zero size was found.
     */
    private val largeValue = 999999999

    private val base = homeNav.context.resources.getDimensionPixelSize(R.dimen.thing_theme_dimen_p4)

    /**
     * Set only after both removals succeed, so a failed removal leaves it false and a later call
     * tries again.
     */
    private var isRemoved = false

    init {
        homeNav.addOnAttachStateChangeListener(this)
    }


    /**
     * 移除监听器
     */
    private fun removeListener() {
        if (isRemoved) return

        try {
            if (viewTreeObserver.isAlive) {
                viewTreeObserver.removeOnPreDrawListener(this)
            }
            homeNav.removeOnAttachStateChangeListener(this)
            isRemoved = true
            L.d("HomeFamilyNameAdjustor", "listener removed")
        } catch (e: Exception) {
            L.e("HomeFamilyNameAdjustor", "Failed to remove listener: ${e.message}")
        }
    }

    /**
     * 在绘制前调用以进行布局相关的调整
     * 确保只在需要时才进行绘制相关的操作并有效避免不必要的性能开销
     * @return Boolean
     */
    @SuppressLint("NewApi")
    override fun onPreDraw(): Boolean {
        if (isRemoved) {
            return true
        }
        // While homeNav is hidden or unmeasured, returning true lets the frame draw without
        // changing the margin.
        if (homeNav.visibility != View.VISIBLE ||
            homeNav.width <= 0 || homeNav.height <= 0
        ) {
            return true
        }
        var pos = largeValue
        var menuViewWidth = 0
        views.forEach {
            if (it.visibility == View.VISIBLE && it.width > 0 && it.height > 0) {
                pos = min(pos, it.left)
            }
            // The width is counted even when the menu view is hidden or has zero size.
            if (it is ActionMenuView) {
                menuViewWidth += it.width
            }
        }

        if(pos == largeValue){
            return true
        }

        val layoutParams = homeNav.layoutParams as ViewGroup.MarginLayoutParams
        val parentView = homeNav.parent as View
        // Example: parent 1080, pos 900, base 16, menu 120 gives 1080 − 900 + 16 − 120 = 76.
        val rightMargin = (parentView.width - pos) + base - menuViewWidth
        if (layoutParams.rightMargin != rightMargin) {
            layoutParams.rightMargin = rightMargin
            homeNav.layoutParams = layoutParams
            L.d("HomeFamilyNameAdjustor", "adjust margin")
            // Returning false cancels this frame so layout runs again with the new margin. The
            // next pass finds the margin equal and returns true.
            return false
        }
        return true
    }

    override fun onViewAttachedToWindow(v: View) {
        // remains empty
    }

    override fun onViewDetachedFromWindow(v: View) {
        removeListener()
        v.removeOnAttachStateChangeListener(this)
    }

}
