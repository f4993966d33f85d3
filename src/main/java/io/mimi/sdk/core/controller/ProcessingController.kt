/*
 * Activates a processing session from a configuration and publishes the session's async state
 * through an observable.
 */
package io.mimi.sdk.core.controller

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration

interface ProcessingController {

    /**
     * Wraps the activated session, or its error, in a Result.
     */
    suspend fun activateSession(
        processingConfiguration: MimiProcessingConfiguration,
    ): Result<ProcessingSession>

    // Observable component

    val observable: MimiObservable<AsyncState<ProcessingSession>>
}
