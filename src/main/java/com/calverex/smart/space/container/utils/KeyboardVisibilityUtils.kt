package com.calverex.smart.space.container.utils

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * Utility class for detecting keyboard visibility.
 */
class KeyboardVisibilityUtils(activity: Activity, private val listener: KeyboardVisibilityListener) {

    interface KeyboardVisibilityListener {
        /**
         * Called when the keyboard is hidden.
         */
        fun onKeyboardHidden()

        /**
         * Called when the keyboard is shown.
         */
        fun onKeyboardShown()
    }

    private val rootView = activity.window.decorView
    private var previousVisibleHeight: Int = -1

    // Kept as a single instance so destroy() can remove the same listener that was added
    private val globalLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        handleOnGlobalLayout()
    }

    companion object {
        private const val KEYBOARD_MIN_HEIGHT_DP = 100 // Minimum keyboard height in dp
    }

    init {
        setupListeners()
    }

    private fun handleOnGlobalLayout() {
        val r = Rect()
        rootView.getWindowVisibleDisplayFrame(r)
        val visibleHeight = r.height()

        // Initial call, store initial visible height
        if (previousVisibleHeight == -1) {
            previousVisibleHeight = visibleHeight
            return
        }

        // Check if the height difference is significant enough to consider keyboard visibility
        val dp = KEYBOARD_MIN_HEIGHT_DP
        // The threshold scales with density. At density 2.0 the height must change by more than
        // 200 px.
        val isKeyboardVisible = Math.abs(visibleHeight - previousVisibleHeight) > (dp * rootView.resources.displayMetrics.density).toInt()

        if (isKeyboardVisible) {
            if (visibleHeight < previousVisibleHeight) {
                // Keyboard shown
                listener.onKeyboardShown()
            } else {
                // Keyboard hidden
                listener.onKeyboardHidden()
            }
        }

        // This runs even when no callback fires, so slow, small changes move the baseline instead
        // of adding up to an event.
        previousVisibleHeight = visibleHeight
    }

    private fun setupListeners() {
        // Listen for global layout changes
        rootView.viewTreeObserver.addOnGlobalLayoutListener(globalLayoutListener)

        // Handle window insets changes
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { _, insets ->
            handleWindowInsets(insets)
            // Insets are returned unconsumed, so the decor view's own handling still applies.
            insets
        }
    }

    /**
     * This calls a listener method on every insets dispatch, even if the IME state is unchanged.
     * The layout path may report the same change again.
     */
    private fun handleWindowInsets(insets: WindowInsetsCompat?) {
        insets?.let {
            val imeHeight = it.getInsets(WindowInsetsCompat.Type.ime()).bottom
            val isKeyboardVisible = it.isVisible(WindowInsetsCompat.Type.ime()) && imeHeight > 0

            if (isKeyboardVisible) {
                listener.onKeyboardShown()
            } else {
                listener.onKeyboardHidden()
            }
        }
    }

    /**
     * Only the layout listener is removed. The insets listener stays set on the decor view.
     */
    fun destroy() {
        rootView.viewTreeObserver.removeOnGlobalLayoutListener(globalLayoutListener)
    }
}
