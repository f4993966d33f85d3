package io.mimi.sdk.authflow.step.signup.password

/**
 * Tracks the analytics event that its name tells of; TrackSignUpPasswordAppearUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpPasswordAppearUseCase {
    operator fun invoke()
}
