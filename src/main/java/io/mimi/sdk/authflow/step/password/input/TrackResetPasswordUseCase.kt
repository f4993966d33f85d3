package io.mimi.sdk.authflow.step.password.input

/**
 * Tracks the analytics event that its name tells of; TrackResetPasswordUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackResetPasswordUseCase {
    operator fun invoke()
}
