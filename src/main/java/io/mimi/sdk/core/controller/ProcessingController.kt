package io.mimi.sdk.core.controller

import io.mimi.sdk.common.observable.MimiObservable
import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration

interface ProcessingController {

    /**
     * Suspending, so it can only be called from a coroutine or another suspend function.
     */
    suspend fun process(
        processingConfiguration: MimiProcessingConfiguration,
    )

    // Observable component

    val observable: MimiObservable
}
