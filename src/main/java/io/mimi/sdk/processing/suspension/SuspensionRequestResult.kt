/*
 * Outcome of a suspension request; both success and failure report the resulting suspended flag.
 */
package io.mimi.sdk.processing.suspension

sealed class SuspensionRequestResult {
    data class Success(val isSuspended: Boolean) : SuspensionRequestResult()
    data class Failure(val cause: Exception, val isSuspended: Boolean) : SuspensionRequestResult()
}
