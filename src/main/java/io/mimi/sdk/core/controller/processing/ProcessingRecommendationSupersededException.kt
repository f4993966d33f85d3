/*
 * Because this extends java.util.concurrent.CancellationException, coroutines treat it as
 * cancellation and not as a failure.
 */
package io.mimi.sdk.core.controller.processing

import java.util.concurrent.CancellationException

class ProcessingRecommendationSupersededException(
    message: String
) : CancellationException(message)
