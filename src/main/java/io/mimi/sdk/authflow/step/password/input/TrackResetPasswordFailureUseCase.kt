/*
 * Contract for recording a failed password-reset request with its exception.
 */
package io.mimi.sdk.authflow.step.password.input

interface TrackResetPasswordFailureUseCase {
    fun trackFailure(exception: Exception)
}
