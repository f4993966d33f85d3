package io.mimi.sdk.authflow.step.login

/**
 * Tracks the analytics event that its name tells of; TrackLoginAttemptUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackLoginAttemptUseCase {
    operator fun invoke()
}
