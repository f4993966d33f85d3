/*
 * Outcome of an apply step: singleton success, or failure with nullable reason.
 */
package io.mimi.sdk.processing

sealed class MimiApplicatorResult {
    object Success : MimiApplicatorResult()

    data class Failure(val reason: String?) : MimiApplicatorResult()
}
