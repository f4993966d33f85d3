package io.mimi.sdk.core.internal.processing.automatic

import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.processing.ProcessingSession

/**
 * A factory that builds a [ProcessingSession] for a [MimiProcessingConfiguration.Automatic].
 */
internal interface AutomaticProcessingSessionFactory {
    /**
     * Creates an underlying [ProcessingSession] that operates on the processor
     * provided in [MimiProcessingConfiguration.Automatic].
     *
     * @return a [ProcessingSession] that operates on the provided processor.
     */
    suspend fun createSession(
        processingConfiguration: MimiProcessingConfiguration.Automatic
    ): ProcessingSession
}
