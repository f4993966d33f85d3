/*
 * Builds applicators that pair a suspend apply function with a timeout and a starting value.
 */
package io.mimi.sdk.processing.internal

import io.mimi.sdk.processing.MimiApplicatorResult
import kotlin.time.Duration

internal class ProcessingParameterApplicatorFactory {
    fun <T> createApplicator(
        latestValue: ApplicatorValue<T>,
        apply: suspend (T) -> MimiApplicatorResult,
        applyTimeout: Duration,
    ): ProcessingParameterApplicator<T> =
        ProcessingParameterApplicatorImpl(
            currentValue = latestValue,
            apply = apply,
            applyTimeout = applyTimeout,
        )
}
