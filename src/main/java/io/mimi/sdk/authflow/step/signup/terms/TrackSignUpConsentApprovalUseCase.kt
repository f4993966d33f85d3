package io.mimi.sdk.authflow.step.signup.terms

/**
 * Tracks the analytics event that its name tells of; TrackSignUpConsentApprovalUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpConsentApprovalUseCase {
    operator fun invoke()
}
