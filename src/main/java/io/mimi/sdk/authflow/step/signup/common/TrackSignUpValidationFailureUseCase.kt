/*
 * Contract for reporting which sign-up field failed validation; the sealed class limits failures
 * to three singleton cases.
 */
package io.mimi.sdk.authflow.step.signup.common

interface TrackSignUpValidationFailureUseCase {

    fun track(validationFailure: ValidationFailure)

    sealed class ValidationFailure {

        object Email : ValidationFailure()

        object Password : ValidationFailure()

        object PasswordConfirmation : ValidationFailure()
    }
}
