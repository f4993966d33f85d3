/*
 * Sends a suspend or resume request to a list of suspendables in order and merges their outcomes
 * into one result. Every member is asked before any result is checked, so one failure does not
 * stop the rest. The combined state counts as suspended when any member is.
 */
package io.mimi.sdk.processing.internal.suspension

import io.mimi.sdk.processing.suspension.SuspensionRequestResult

internal class SessionSuspender(
    private val suspendables: List<Suspendable>,
) : Suspendable {
    override suspend fun suspend(): SuspensionRequestResult = perform { suspendable ->
        suspendable.suspend()
    }

    override suspend fun resume(): SuspensionRequestResult = perform { suspendable ->
        suspendable.resume()
    }

    override val isSuspended: Boolean
        get() = suspendables.any { it.isSuspended }

    private suspend fun perform(function: suspend (Suspendable) -> SuspensionRequestResult): SuspensionRequestResult {
        // Run the request on every suspendable
        val suspensionResults = suspendables.map { suspendable -> function(suspendable) }

        // Report the first failure that has a cause
        suspensionResults.forEach { result ->
            if (result is SuspensionRequestResult.Failure && result.cause != null) {
                // A failure with a null cause is treated like a success. isSuspended is read only
                // after all requests have run.
                return SuspensionRequestResult.Failure(cause = result.cause, isSuspended = isSuspended)
            }
        }

        // With an empty list, this returns Success with isSuspended false.
        return SuspensionRequestResult.Success(isSuspended = isSuspended)
    }
}
