/*
 * Contract for suspending Mimi processing, returning the suspension result or null.
 */
package io.mimi.sdk.testflow.activity.usecase

import io.mimi.sdk.processing.suspension.SuspensionRequestResult

interface DisableMimiProcessingUseCase {
    suspend operator fun invoke(): SuspensionRequestResult?
}
