package io.mimi.sdk.core.internal.processing.recommendation

/**
 * A null return differs from Result.success(Unit), so callers must check for null before reading
 * the Result.
 */
internal interface RecommendationProcessor {

    /**
     * Process the [Recommendation] result and return a result of the process
     * or null in case no further actions could be made base on the data provided and captability
     * of the user authentication
     *
     * @param recommendation the [Recommendation] to process and apply on the current
     *  active [ProcessingSession]
     *
     * @return null in case of no failure or no possible action based on the data provided,
     *  a [Result] otherwise with null if success, or with a [Throwable] in case any exception
     *  happened during this action
     */
    suspend fun process(recommendation: Recommendation): Result<Unit>?

}
