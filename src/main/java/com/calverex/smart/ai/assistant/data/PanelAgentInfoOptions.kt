package com.calverex.smart.ai.assistant.data

/**
 * Options for getting panel agent information.
 */
data class PanelAgentInfoOptions(
    /** Fetch type: cache only, cache first, or cache ignore. */
    @FetchType val fetchType: Int = FetchType.CACHE_FIRST,
    /** Whether to refresh in the background. */
    val backgroundRefresh: Boolean
) {
    /**
     * Fetch type constants for panel agent information.
     */
    @Retention(AnnotationRetention.RUNTIME)
    annotation class FetchType {
        /**
         * Values 1 to 3, with fetchType defaulting to CACHE_FIRST. The annotation is only a
         * marker, so any Int compiles.
         */
        companion object {
            const val CACHE_ONLY = 1
            const val CACHE_FIRST = 2
            const val CACHE_IGNORE = 3
        }
    }
}
