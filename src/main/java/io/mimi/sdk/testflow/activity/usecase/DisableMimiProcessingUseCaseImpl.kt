/*
 * Suspends the injected processing session when one exists.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.processing.suspension.SuspensionRequestResult

class DisableMimiProcessingUseCaseImpl(private val processingSession: ProcessingSession?) :
    DisableMimiProcessingUseCase {
    override suspend fun invoke(): SuspensionRequestResult? {
        // With no session nothing is suspended, and null is returned instead of a result.
        return processingSession?.suspendSession()
    }
}
