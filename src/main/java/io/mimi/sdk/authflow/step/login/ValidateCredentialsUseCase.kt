/*
 * Contract for checking login email and password input. It returns one of four results naming
 * which of the two fields, if any, are invalid.
 */
package io.mimi.sdk.authflow.step.login

interface ValidateCredentialsUseCase {
    fun validateCredentials(emailInput: String, passwordInput: String): ValidationResult

    sealed class ValidationResult {
        object Valid : ValidationResult()
        object InvalidEmail : ValidationResult()
        object InvalidPassword : ValidationResult()
        object InvalidEmailAndPassword : ValidationResult()
    }
}
