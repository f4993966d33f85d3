/*
 * Matches the whole input against the platform email pattern, so an empty or only partly matching
 * string yields InvalidEmail.
 */
package io.mimi.sdk.authflow.step.common

import androidx.core.util.PatternsCompat

class ValidateEmailUseCaseImpl : ValidateEmailUseCase {
    override operator fun invoke(emailInput: String): ValidateEmailUseCase.ValidationResult =
        if (!PatternsCompat.EMAIL_ADDRESS.matcher(emailInput).matches()) ValidateEmailUseCase.ValidationResult.InvalidEmail else ValidateEmailUseCase.ValidationResult.Valid
}
