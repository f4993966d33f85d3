/*
 * Contract for recording a failed sign-up along with its exception.
 */
package io.mimi.sdk.authflow.step.signup.result

internal interface TrackSignUpFailureUseCase {
    fun track(exception: Exception)
}
