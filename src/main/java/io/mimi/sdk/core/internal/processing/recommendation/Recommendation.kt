package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.common.logging.objectToString

/**
 * This represents the result of the [RecommendationEngine] emitted with the result if there exists
 *  a recommendation between the user data and the trigger
 */
internal sealed class Recommendation {

    /**
     * Get from remote the user preset processing setting for the subscribed assets( if any ), and
     * set them on the active processing session (if user logged in)
     */
    object FetchAndApplyPreset : Recommendation() {
        /**
         * Objects lack the data-class toString, so each case here routes through objectToString
         * for log output.
         */
        override fun toString(): String = objectToString(this)
    }

    // Disable processing
    object DisableProcessing : Recommendation() {
        /**
         * Mapped to ApplyDeactivatedProcessingValuesAction by RecommendationActionMapperImpl.
         */
        override fun toString(): String = objectToString(this)
    }

    /**
     * Apply default processing options on the active processing session (if user logged in)
     */
    object ApplyDefaultProcessingSettings : Recommendation() {
        override fun toString(): String = objectToString(this)
    }
}
