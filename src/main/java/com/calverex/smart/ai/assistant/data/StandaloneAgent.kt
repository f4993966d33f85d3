package com.calverex.smart.ai.assistant.data

import java.io.Serializable

/**
 * Standalone agent model.
 */
data class StandaloneAgent(
    /** Standalone type. */
    @AgentType val type: Int,
    /** Agent detail. */
    val agent: PanelAgentDetail
) : Serializable {
    /**
     * Agent type constants.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class AgentType {
        /**
         * type stores these as plain Ints in Serializable data, so renumbering changes the meaning
         * of already serialized agents.
         */
        companion object {
            /** Legacy floating window. */
            const val LEGACY_FLOATING = 1
            /** Floating window. */
            const val FLOATING = 2
            const val APPENDING = 3
        }
    }
}
