package io.mimi.sdk.core.controller.processing

/**
 * Result of an interruption request.
 */
sealed class InterruptionRequestResult {
    /**
     * The interruption request was successful.
     *
     * @property isInterrupted whether something was interrupted
     */
    data class Success(
        val isInterrupted: Boolean
    ) : InterruptionRequestResult()

    /**
     * The interruption request failed.
     *
     * @property cause causative exception
     * @property isInterrupted whether something was interrupted
     */
    data class Failure(
        val cause: Exception,
        val isInterrupted: Boolean
    ) : InterruptionRequestResult()
}
