/*
 * An unchecked CancellationException subtype that carries only a message and no cause.
 */
package io.mimi.sdk.core.controller.processing.exception

import java.util.concurrent.CancellationException

internal class ProcessingRecommendationSupersededException(
    message: String,
) : CancellationException(message)
