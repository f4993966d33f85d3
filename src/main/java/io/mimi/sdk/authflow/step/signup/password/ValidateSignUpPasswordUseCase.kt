/*
 * Contract for checking a sign-up password and its confirmation, returning one of three fixed
 * results that SignUpPasswordStep maps to field errors.
 */
package io.mimi.sdk.authflow.step.signup.password

internal interface ValidateSignUpPasswordUseCase {
    fun validate(passwordInput: String, passwordConfirmationInput: String): ValidationResult

    sealed class ValidationResult {
        object Valid : ValidationResult()
        object InvalidPassword : ValidationResult()
        object InvalidPasswordConfirmation : ValidationResult()
    }
}
