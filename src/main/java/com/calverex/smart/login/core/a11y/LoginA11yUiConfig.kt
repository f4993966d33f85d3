package com.calverex.smart.login.core.a11y

import android.content.Context
import android.view.accessibility.AccessibilityManager
import com.calverex.smart.api.MicroContext

/**
 * Whether the user has turned on an accessibility mode (a screen reader that explores by touch),
 * as the system reports it.
 */
object LoginA11yUiConfig {

    @JvmStatic
    fun isEnabled(): Boolean {
        val context = MicroContext.getApplication() ?: return false
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as? AccessibilityManager
            ?: return false
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
