package com.calverex.smart.camera.middleware

import android.view.View
import android.widget.RelativeLayout
import com.calverex.smart.ipc.yuv.monitor.utils.log.L

/**
 * Extension functions for View operations in multi-camera scenarios.
 */

private const val TAG = "[IPC][MultiCamera][ViewExtensions]"

/**
 * Sets or clears the Z-order media overlay for the Surface.
 * The method is invoked reflectively; failures are logged and ignored.
 *
 * @param top true to enable Z-order overlay (render surface above other surfaces in the same window),
 *            false to disable it.
 *
 * @see SurfaceView.setZOrderMediaOverlay
 */
fun View.setSurfaceZOrder2(top: Boolean) {
    try {
        // `getMethod` also finds the method when a subclass inherits it. Views without it throw
        // NoSuchMethodException, so for them the call is a logged no-op.
        val method = this::class.java.getMethod("setZOrderMediaOverlay", Boolean::class.java)
        method.invoke(this, top)
        L.d(TAG, "setSurfaceZOrder($top) success for view ${this.hashCode()}")
    } catch (e: Exception) {
        // The same catch also absorbs exceptions thrown inside the invoked method, wrapped as
        // InvocationTargetException.
        L.e(TAG, "setSurfaceZOrder($top) failed: ${e.message}")
    }
}

/**
 * Extension function to clear layout rules and margins from RelativeLayout.LayoutParams.
 *
 * Removes the relative positioning, parent alignment, centering and sibling alignment rules
 * to get a clean state before applying new rules. Also resets all margin values to 0.
 *
 * Usage:
 * ```kotlin
 * val params = view.layoutParams as RelativeLayout.LayoutParams
 * params.clearLayoutRules()
 * // Now apply new rules
 * params.addRule(RelativeLayout.ALIGN_PARENT_LEFT)
 * ```
 */
fun RelativeLayout.LayoutParams.clearLayoutRules() {
    // Relative positioning rules
    removeRule(RelativeLayout.BELOW)
    removeRule(RelativeLayout.ABOVE)

    // Alignment with parent rules
    removeRule(RelativeLayout.ALIGN_PARENT_START)
    removeRule(RelativeLayout.ALIGN_PARENT_END)
    removeRule(RelativeLayout.ALIGN_PARENT_LEFT)
    removeRule(RelativeLayout.ALIGN_PARENT_RIGHT)
    removeRule(RelativeLayout.ALIGN_PARENT_TOP)
    removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

    // Centering rules
    removeRule(RelativeLayout.CENTER_IN_PARENT)
    removeRule(RelativeLayout.CENTER_HORIZONTAL)
    removeRule(RelativeLayout.CENTER_VERTICAL)

    // Horizontal relative positioning rules
    removeRule(RelativeLayout.RIGHT_OF)
    // The layout strategies chain views with RIGHT_OF. A rule left over from an earlier layout
    // would fight the newly added rules.
    removeRule(RelativeLayout.LEFT_OF)

    // Alignment rules
    removeRule(RelativeLayout.ALIGN_START)
    removeRule(RelativeLayout.ALIGN_END)
    removeRule(RelativeLayout.ALIGN_LEFT)
    removeRule(RelativeLayout.ALIGN_RIGHT)
    removeRule(RelativeLayout.ALIGN_TOP)
    removeRule(RelativeLayout.ALIGN_BOTTOM)

    // Reset all margins to ensure clean state
    this.leftMargin = 0
    this.rightMargin = 0
    this.topMargin = 0
    this.bottomMargin = 0
    // Start and end margins are reset separately. Once set, they take precedence over left and
    // right after layout direction is resolved.
    this.setMarginStart(0)
    this.setMarginEnd(0)
}

/**
 * Ensures the View has a unique ID, generating one if needed.
 * This is required for RelativeLayout rule references.
 *
 * Usage:
 * ```kotlin
 * view.ensureViewId()
 * // Now view.id is guaranteed to be valid
 * ```
 */
fun View.ensureViewId() {
    val viewId = this.id
    // An existing id is kept so rules in other views that reference it stay valid.
    // `generateViewId` yields ids that do not clash with resource ids.
    if (viewId == View.NO_ID) {
        val newId = View.generateViewId()
        this.id = newId
    }
}
