/*
 * Checks the password first and the confirmation second, and returns the first failure it finds.
 */
package io.mimi.sdk.authflow.step.signup.password

import io.mimi.sdk.authflow.step.signup.password.ValidateSignUpPasswordUseCase.ValidationResult
import io.mimi.sdk.ux.util.UiUtils

internal class ValidateSignUpPasswordUseCaseImpl : ValidateSignUpPasswordUseCase {
    override fun validate(passwordInput: String, passwordConfirmationInput: String): ValidationResult {
        // An empty password fails even if the pattern would accept it, and matches() requires the
        // whole input to fit the pattern.
        if (passwordInput.isEmpty() || !UiUtils.passwordPattern.matcher(passwordInput).matches()) {
            return ValidationResult.InvalidPassword
        }
        // Exact, case-sensitive comparison with no trimming, so "abc1" against "abc1 " fails.
        if (passwordInput != passwordConfirmationInput) {
            return ValidationResult.InvalidPasswordConfirmation
        }
        return ValidationResult.Valid
    }
}
