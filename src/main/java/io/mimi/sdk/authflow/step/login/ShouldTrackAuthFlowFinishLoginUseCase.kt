/*
 * Decides from login success, sign-up origin and forgot-password navigation whether LoginStep
 * tracks the finished login flow.
 */
package io.mimi.sdk.authflow.step.login

internal interface ShouldTrackAuthFlowFinishLoginUseCase {
    operator fun invoke(
        success: Boolean,
        openedFromSignUp: Boolean,
        isNavigatingToForgotPasswordStep: Boolean,
    ): Boolean
}
