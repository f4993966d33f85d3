package io.mimi.sdk.authflow.step.signup.terms

/**
 * Tracks the analytics event that its name tells of; TrackSignUpConsentAppearUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpConsentAppearUseCase {
    operator fun invoke()
}
