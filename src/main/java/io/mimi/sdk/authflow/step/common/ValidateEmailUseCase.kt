/*
 * Contract for checking an email string, answering with one of two singleton results, Valid or
 * InvalidEmail.
 */
package io.mimi.sdk.authflow.step.common

interface ValidateEmailUseCase {
    sealed class ValidationResult {
        object Valid : ValidationResult()
        object InvalidEmail : ValidationResult()
    }

    operator fun invoke(emailInput: String) : ValidationResult
}
