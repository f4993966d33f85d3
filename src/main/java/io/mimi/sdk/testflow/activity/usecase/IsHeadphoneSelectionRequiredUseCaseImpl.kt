/*
 * Decides whether the user must pick a headphone by hand.
 */
package io.mimi.sdk.testflow.activity.usecase

class IsHeadphoneSelectionRequiredUseCaseImpl(
    private val getMimiConnectedHeadphoneIdentifierUseCase: GetMimiConnectedHeadphoneIdentifierUseCase
) : IsHeadphoneSelectionRequiredUseCase {
    override fun invoke(): Boolean {
        // True exactly when no connected headphone identifier is available, including a connected
        // headphone that has none.
        return getMimiConnectedHeadphoneIdentifierUseCase() == null
    }
}
