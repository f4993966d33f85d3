package io.mimi.sdk.authflow.step.signup.result

/**
 * Tracks the analytics event that its name tells of; TrackSignUpAttemptUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpAttemptUseCase {
    operator fun invoke()
}
