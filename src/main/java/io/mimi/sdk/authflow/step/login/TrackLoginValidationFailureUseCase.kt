/*
 * Contract for reporting which login fields failed validation, as one of three failure cases.
 */
package io.mimi.sdk.authflow.step.login

interface TrackLoginValidationFailureUseCase {
    fun trackValidationFailure(validationFailure: ValidationFailure)

    /**
     * Sealed, so a when over it can be exhaustive without an else branch.
     */
    sealed class ValidationFailure {
        object Email : ValidationFailure()
        object EmailAndPassword : ValidationFailure()
        object Password : ValidationFailure()
    }
}
