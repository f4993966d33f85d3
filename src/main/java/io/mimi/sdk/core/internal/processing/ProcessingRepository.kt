/*
 * Defines the contract for the current processing session: an observable of its async state, and a
 * suspending call that builds a session from a configuration and returns it as a Result.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.processing.ProcessingSession

internal interface ProcessingRepository {
    val observable: MimiObservable<AsyncState<ProcessingSession>>

    suspend fun activateSession(
        processingConfiguration: MimiProcessingConfiguration
    ): Result<ProcessingSession>
}
