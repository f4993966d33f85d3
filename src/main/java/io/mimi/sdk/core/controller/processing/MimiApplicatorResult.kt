/*
 * Outcome of an apply step: a singleton success, or a failure with an optional reason.
 */
package io.mimi.sdk.core.controller.processing

sealed class MimiApplicatorResult {
    object Success : MimiApplicatorResult()

    data class Failure(
        val reason: String?
    ) : MimiApplicatorResult()
}
