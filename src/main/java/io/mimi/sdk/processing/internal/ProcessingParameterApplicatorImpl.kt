/*
 * Applies a value through a supplied suspend function under a time limit, and turns a timeout or a
 * thrown exception into a Failure result. The value is recorded as current only after the function
 * reports success.
 */
package io.mimi.sdk.processing.internal

import io.mimi.sdk.processing.MimiApplicatorResult
import kotlin.time.Duration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class ProcessingParameterApplicatorImpl<T>(
    currentValue: ApplicatorValue<T>,
    apply: suspend (T) -> MimiApplicatorResult,
    private val applyTimeout: Duration,
) : ProcessingParameterApplicator<T> {

    override var currentValue: ApplicatorValue<T> = currentValue

    private val applyFunction = apply

    override suspend fun apply(value: T): MimiApplicatorResult =
        try {
            withTimeout(applyTimeout) {
                // runApply turns any exception thrown by the function into a Failure result
                // instead of letting it escape.
                runApply(value)
            }.also { result ->
                if (result == MimiApplicatorResult.Success) {
                    // Only a Success result updates currentValue, so a failure or a timeout keeps
                    // the earlier value.
                    currentValue = ApplicatorValue.Applied(value)
                }
            }
        } catch (e: TimeoutCancellationException) {
            // The failure reason includes both the timeout and the value, so a caller can see
            // which value took too long.
            MimiApplicatorResult.Failure(
                reason = "Applicator exceeded timeout: ($applyTimeout), while applying value: $value"
            )
        }

    private suspend fun runApply(value: T): MimiApplicatorResult =
        try {
            applyFunction(value)
        } catch (e: Exception) {
            MimiApplicatorResult.Failure(
                reason = "Applicator threw exception: $e, while applying value: $value"
            )
        }
}
