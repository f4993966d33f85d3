/*
 * Contract for reporting a failed login, given the exception behind it.
 */
package io.mimi.sdk.authflow.step.login

interface TrackLoginFailureUseCase {
    fun trackFailure(exception: Exception)
}
