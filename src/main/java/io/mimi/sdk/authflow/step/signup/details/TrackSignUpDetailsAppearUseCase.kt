package io.mimi.sdk.authflow.step.signup.details

/**
 * Tracks the analytics event that its name tells of; TrackSignUpDetailsAppearUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpDetailsAppearUseCase {
    operator fun invoke()
}
