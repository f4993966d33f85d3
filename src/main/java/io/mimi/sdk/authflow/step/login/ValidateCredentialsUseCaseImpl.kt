/*
 * Validates login input by handing the email check to ValidateEmailUseCase and testing the
 * password only for blankness. Both outcomes are then folded into one of four results.
 */
package io.mimi.sdk.authflow.step.login

import io.mimi.sdk.authflow.step.common.ValidateEmailUseCase
import io.mimi.sdk.authflow.step.common.ValidateEmailUseCaseImpl
import io.mimi.sdk.authflow.step.login.ValidateCredentialsUseCase.ValidationResult

class ValidateCredentialsUseCaseImpl(
    private val validateEmailUseCase: ValidateEmailUseCase = ValidateEmailUseCaseImpl(),
) : ValidateCredentialsUseCase {

    override fun validateCredentials(emailInput: String, passwordInput: String): ValidationResult {
        val isEmailInvalid = validateEmailUseCase(emailInput) == ValidateEmailUseCase.ValidationResult.InvalidEmail
        // A password of only spaces counts as blank; any non-blank string passes, even a single
        // character.
        val isPasswordBlank = passwordInput.isBlank()
        // The combined case must come first; otherwise an invalid email with a blank password
        // would return InvalidPassword.
        return when {
            isEmailInvalid && isPasswordBlank ->
                ValidationResult.InvalidEmailAndPassword

            isPasswordBlank ->
                ValidationResult.InvalidPassword

            isEmailInvalid ->
                ValidationResult.InvalidEmail

            else ->
                ValidationResult.Valid
        }
    }
}
