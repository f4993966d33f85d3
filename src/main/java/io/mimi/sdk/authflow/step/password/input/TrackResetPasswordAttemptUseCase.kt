package io.mimi.sdk.authflow.step.password.input

/**
 * Tracks the analytics event that its name tells of; TrackResetPasswordAttemptUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackResetPasswordAttemptUseCase {
    operator fun invoke()
}
