/*
 * Contract for resuming processing, returning a nullable suspension result.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.processing.suspension.SuspensionRequestResult

internal interface RestoreMimiProcessingUseCase {
    suspend operator fun invoke(): SuspensionRequestResult?
}
