/*
 * Implements the public processing controller as a thin pass-through, so every call and the
 * observed session state come straight from the injected repository.
 */
package io.mimi.sdk.core.internal.processing

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.common.AsyncState
import io.mimi.sdk.core.controller.ProcessingController
import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.processing.ProcessingSession

internal class ProcessingControllerImpl(
    private val processingRepository: ProcessingRepository,
) : ProcessingController {
    /**
     * Kotlin reads this once, at construction, so it keeps whatever observable the repository
     * returned at that moment.
     */
    override val observable: MimiObservable<AsyncState<ProcessingSession>> = processingRepository.observable

    override suspend fun activateSession(processingConfiguration: MimiProcessingConfiguration): Result<ProcessingSession> =
        processingRepository.activateSession(processingConfiguration)
}
