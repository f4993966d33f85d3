/*
 * Builds applicator implementations from a starting value, an apply function, a time limit and a
 * removal callback. The removal callback is passed through to the implementation as onRemove.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.core.controller.processing.MimiApplicatorResult
import kotlin.time.Duration

internal class ProcessingParameterApplicatorFactory<T> {

    fun create(
        latestValue: ApplicatorValue<Any>,
        apply: suspend (value: T) -> MimiApplicatorResult,
        applyTimeout: Duration,
        remove: (latestValue: Any) -> Unit,
    ) = ProcessingParameterApplicatorImpl(
        latestValue = latestValue,
        apply = apply,
        applyTimeout = applyTimeout,
        onRemove = remove
    )
}
