/*
 * Show and hide state lives in a tag on each ThingTabs instance, so separate tab bars never share
 * requests or listeners. The first successful show creates one dot view per cell and caches it in
 * the cell's tag. After that, showing or hiding only toggles its visibility. Until the first
 * layout pass the dot sits at the fixed dp offsets; afterwards it follows the text cell's top
 * through a layout-change listener.
 */
package com.calverex.smart.uibizcomponents.scenesTab

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.calverex.smart.uibizcomponents.api.R
import com.calverex.smart.widget.ThingTabs

/**
 * Shows and hides a guide dot on a ThingTabs tab cell, anchored to the cell's top-left corner.
 * When [showDot] is called before the cell can take the dot, the request is kept and a temporary
 * global layout listener on the tab retries, removing itself once the dot is shown, the request
 * is withdrawn, or [MAX_DEFER_ATTEMPTS] layout passes have gone by.
 */
object SceneTabGuideDotHelper {
    private const val DOT_SIZE_DP = 8
    private const val DOT_OFFSET_RIGHT_DP = 0
    /**
     * Used only before the text cell is laid out; at density 2 this gives a -2px vertical
     * translation.
     */
    private const val DOT_OFFSET_TOP_DP = -1
    private const val MAX_DEFER_ATTEMPTS = 10

    /**
     * `requestedPositions` is what a deferred listener checks to see whether a show is still
     * wanted. `pendingListeners` keeps at most one listener per position so it can be removed
     * later.
     */
    class DotState {
        val requestedPositions = mutableSetOf<Int>()
        val pendingListeners = mutableMapOf<Int, ViewTreeObserver.OnGlobalLayoutListener>()
    }

    private fun getState(tabs: ThingTabs): DotState {
        val key = R.id.ui_biz_scene_tab_dot_state_tag
        // Created lazily on first use and stored on the tabs view, so it lives as long as that
        // view's tag.
        return (tabs.getTag(key) as? DotState) ?: DotState().also { tabs.setTag(key, it) }
    }

    fun showDot(tab: ThingTabs?, position: Int) {
        tab ?: return
        val state = getState(tab)
        state.requestedPositions.add(position)
        if (tryShowDot(tab, position)) return
        // A repeated show before layout reuses the listener already waiting instead of stacking
        // another.
        if (state.pendingListeners.containsKey(position)) return
        var attempts = 0
        val listener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Counts layout passes. On the tenth pass the listener removes itself even if the
                // cell never became ready.
                attempts++
                val stillRequested = position in state.requestedPositions
                // The request is checked first, so a withdrawn show never creates a dot.
                if (!stillRequested || tryShowDot(tab, position) || attempts >= MAX_DEFER_ATTEMPTS) {
                    removePendingListener(tab, state, position)
                }
            }
        }
        // Stored before registering so that `hideDot` or the listener itself can find and remove
        // it.
        state.pendingListeners[position] = listener
        tab.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    fun hideDot(tab: ThingTabs?, position: Int) {
        tab ?: return
        val state = getState(tab)
        state.requestedPositions.remove(position)
        // Cancels any deferred retry so the dot cannot reappear after being hidden.
        removePendingListener(tab, state, position)
        val cell = findCell(tab, position) ?: return
        val dot = cell.getTag(R.id.ui_biz_scene_tab_custom_dot_tag) as? View ?: return
        // INVISIBLE keeps the cached view in the layout, ready for the next show.
        dot.visibility = View.INVISIBLE
    }

    private fun tryShowDot(tabs: ThingTabs, index: Int): Boolean {
        val cell = findCell(tabs, index) ?: return false
        val key = R.id.ui_biz_scene_tab_custom_dot_tag
        (cell.getTag(key) as? View)?.let {
            it.visibility = View.VISIBLE
            return true
        }
        // Without the `ll_top` child the method returns false, and `showDot` keeps retrying on
        // later layouts.
        val textCell = cell.findViewById<View>(com.calverex.smart.baseuicomponents.R.id.ll_top) ?: return false
        val density = cell.context.resources.displayMetrics.density
        // For example, at density 3 the dot is 24px square.
        val sizePx = (DOT_SIZE_DP * density).toInt()
        val offsetXPx = DOT_OFFSET_RIGHT_DP * density
        val offsetYPx = DOT_OFFSET_TOP_DP * density

        val dot = createDot(cell.context)
        // The tag is set before adding the view, so later calls reuse this dot rather than making
        // another.
        cell.setTag(key, dot)

        cell.addView(dot, RelativeLayout.LayoutParams(sizePx, sizePx).apply {
            addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE)
            addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        })

        // Let the dot draw past the cell's edge instead of being clipped.
        cell.clipChildren = false
        cell.clipToPadding = false
        (cell.parent as? ViewGroup)?.let {
            it.clipChildren = false
            it.clipToPadding = false
        }

        val updatePosition = updatePositionFor(textCell, offsetXPx, offsetYPx, dot, cell)
        updatePosition()
        // Added once per cell, because the cached dot returns early on later calls. It re-applies
        // the position whenever the text cell moves.
        textCell.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> updatePosition() }

        return true
    }

    private fun findCell(tabs: ThingTabs?, index: Int): ViewGroup? {
        val parent = tabs?.findViewById<ViewGroup>(com.calverex.smart.baseuicomponents.R.id.ll_tabParent) ?: return null
        // An out-of-range index returns null, which makes `showDot` defer.
        if (index !in 0 until parent.childCount) return null
        return parent.getChildAt(index) as? ViewGroup
    }

    private fun removePendingListener(tabs: ThingTabs, state: DotState, index: Int) {
        val listener = state.pendingListeners.remove(index) ?: return
        tabs.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }

    private fun updatePositionFor(
        textCell: View,
        offsetXPx: Float,
        offsetYPx: Float,
        dotView: View,
        tabCell: View
    ): () -> Unit = {
        if (textCell.isLaidOut) {
            if (dotView.translationX != 0f) dotView.translationX = 0f
            // With the text cell's top at 12px, the dot is shifted 12px upward from the cell's top
            // edge.
            val targetTranslationY = (-textCell.top).toFloat()
            if (dotView.translationY != targetTranslationY) {
                dotView.translationY = targetTranslationY
            }
            // Re-lays out the cell after each positioning pass while the text cell is laid out.
            tabCell.requestLayout()
        } else if (dotView.translationX != offsetXPx || dotView.translationY != offsetYPx) {
            dotView.translationX = offsetXPx
            dotView.translationY = offsetYPx
        }
    }

    /**
     * Only the shape and colour are set here; the caller's layout params supply the size.
     */
    private fun createDot(context: Context): View {
        val dot = View(context)
        dot.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(ContextCompat.getColor(context, R.color.ui_biz_scene_tab_guide_dot))
        }
        return dot
    }
}
