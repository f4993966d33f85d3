/*
 * Outcome of a parameter operation: a singleton success, or a failure carrying the exception.
 */
package io.mimi.sdk.core.controller.processing

sealed class ProcessingParameterResult {
    object Success : ProcessingParameterResult()
    data class Failure(val cause: Exception) : ProcessingParameterResult()
}
