package io.mimi.sdk.authflow.step.signup.result

/**
 * Tracks the analytics event that its name tells of; TrackSignUpUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpUseCase {
    operator fun invoke()
}
