package com.calverex.smart.panel.common.api.addon

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Valid keys for propKey and for the props map in changePanelAddonsEnvProperty(ies).
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class AddOnEnvPropertyKey {
    companion object {
        /**
         * The property key for dark mode.
         */
        const val DARK_MODE = "darkMode"

        /**
         * The property key for the orientation.
         */
        const val ORIENTATION = "orientation"
    }
}
