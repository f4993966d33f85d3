package io.mimi.sdk.testflow.analytics

import android.content.Context
import android.view.accessibility.AccessibilityManager

/**
 * Tells whether a spoken-feedback screen reader (touch exploration) is on, for the test flow start event.
 */
internal class IsAccessibilityTalkBackEnabledUseCase(private val context: Context) {

    fun isEnabled(): Boolean {
        val accessibilityManager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
        return accessibilityManager?.let { it.isEnabled && it.isTouchExplorationEnabled } ?: false
    }
}
