/*
 * Resumes the given processing session. When no session was supplied, nothing happens and the
 * result is null.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.processing.ProcessingSession
import io.mimi.sdk.processing.suspension.SuspensionRequestResult

internal class RestoreMimiProcessingUseCaseImpl(
    private val processingSession: ProcessingSession?
) : RestoreMimiProcessingUseCase {

    override suspend fun invoke(): SuspensionRequestResult? =
        processingSession?.resume()
}
