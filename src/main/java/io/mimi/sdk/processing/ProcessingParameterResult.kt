/*
 * Parameter operation outcome: singleton success, or failure carrying the causing exception.
 */
package io.mimi.sdk.processing

sealed class ProcessingParameterResult {
    object Success : ProcessingParameterResult()
    data class Failure(val cause: Exception) : ProcessingParameterResult()
}
