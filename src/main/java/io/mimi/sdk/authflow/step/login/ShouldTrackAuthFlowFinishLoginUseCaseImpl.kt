/*
 * The logic reduces to success or neither flag: success tracks; a failure opened from sign-up or
 * moving to forgot-password does not track; any other failure tracks.
 */
package io.mimi.sdk.authflow.step.login

internal class ShouldTrackAuthFlowFinishLoginUseCaseImpl : ShouldTrackAuthFlowFinishLoginUseCase {
    override fun invoke(
        success: Boolean,
        openedFromSignUp: Boolean,
        isNavigatingToForgotPasswordStep: Boolean,
    ): Boolean {
        return success ||
            (
                !success &&
                    !openedFromSignUp &&
                    !isNavigatingToForgotPasswordStep
                )
    }
}
