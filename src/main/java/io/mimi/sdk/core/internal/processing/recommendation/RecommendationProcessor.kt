package io.mimi.sdk.core.internal.processing.recommendation

/**
 * Applies recommendations to the active processing session, one at a time.
 */
internal interface RecommendationProcessor {

    /**
     * Queue the [Recommendation] to be processed; the outcome of applying it is logged.
     *
     * @param recommendation the [Recommendation] to process and apply on the current
     *  active [ProcessingSession]
     */
    suspend fun process(recommendation: Recommendation)

}
