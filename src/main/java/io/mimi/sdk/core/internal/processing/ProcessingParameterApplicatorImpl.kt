/*
 * Runs a suspendable apply function for a parameter value under a time limit and reports the
 * outcome as a MimiApplicatorResult.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.core.controller.processing.MimiApplicatorResult
import io.mimi.sdk.core.controller.processing.MimiParameterApplicator
import kotlin.time.Duration
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.withTimeout

internal class ProcessingParameterApplicatorImpl<T> internal constructor(
    latestValue: ApplicatorValue<Any>,
    private val apply: suspend (T) -> MimiApplicatorResult,
    private val applyTimeout: Duration,
    private val onRemove: (latestValue: Any) -> Unit,
) : ProcessingParameterApplicator<T>, MimiParameterApplicator {
    override var latestValue: ApplicatorValue<Any> = latestValue

    /**
     * Only a Success result updates latestValue. A timeout or a thrown exception becomes a Failure
     * whose message includes the value, and in that case latestValue keeps its previous contents.
     */
    override suspend fun applyValue(value: Any): MimiApplicatorResult {
        return try {
            withTimeout(applyTimeout) {
                runApply(value)
            }.also {
                if (it == MimiApplicatorResult.Success) {
                    latestValue = ApplicatorValue.Applied(value)
                }
            }
        } catch (e: TimeoutCancellationException) {
            MimiApplicatorResult.Failure("Applicator exceeded timeout: ($applyTimeout), while applying value: $value")
        }
    }

    private suspend fun runApply(value: Any) = try {
        // T is erased at runtime, so this cast checks nothing, and a value of the wrong type is
        // not rejected here.
        @Suppress("UNCHECKED_CAST")
        apply(value as T)
    } catch (e: Exception) {
        MimiApplicatorResult.Failure("Applicator threw exception: $e, while applying value: $value")
    }
}
