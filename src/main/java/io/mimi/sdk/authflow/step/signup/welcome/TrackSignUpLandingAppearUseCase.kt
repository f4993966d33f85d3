package io.mimi.sdk.authflow.step.signup.welcome

/**
 * Tracks the analytics event that its name tells of; TrackSignUpLandingAppearUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpLandingAppearUseCase {
    operator fun invoke()
}
