/*
 * Holds the rule that sign-up may finish only when both boxes are checked.
 */
package io.mimi.sdk.authflow.step.signup.terms

internal class SignUpTermsSelectionUseCase() {

    fun areAllAccepted(
        isYourConsentChecked: Boolean,
        isTermsOfUseChecked: Boolean
    ): Boolean {
        return isYourConsentChecked && isTermsOfUseChecked
    }
}
