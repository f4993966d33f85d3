/*
 * Runs a recommendation step and rethrows a Failure result as
 * ProcessingRecommendationFailedException with the given message and cause. Any other result is
 * ignored.
 */
package io.mimi.sdk.core.internal.processing.recommendation

import io.mimi.sdk.core.doNothing
import io.mimi.sdk.processing.ProcessingParameterResult

internal suspend fun recommend(failureMsg: String, block: suspend () -> ProcessingParameterResult) = when (val result = block()) {
    is ProcessingParameterResult.Failure -> throw ProcessingRecommendationFailedException(failureMsg, result.cause)
    else -> doNothing()
}
