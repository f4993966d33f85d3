/*
 * Declares how Basic mode builds a processing session from a Basic processing configuration.
 */
package io.mimi.sdk.core.internal.processing.basic

import io.mimi.sdk.core.controller.processing.config.MimiProcessingConfiguration
import io.mimi.sdk.processing.ProcessingSession

internal interface BasicProcessingSessionFactory {
    fun createSession(
        processingConfiguration: MimiProcessingConfiguration.Basic
    ): ProcessingSession
}
