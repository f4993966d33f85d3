package io.mimi.sdk.authflow.step.password.input

/**
 * Tracks the analytics event that its name tells of; TrackResetPasswordValidationFailureUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackResetPasswordValidationFailureUseCase {
    operator fun invoke()
}
