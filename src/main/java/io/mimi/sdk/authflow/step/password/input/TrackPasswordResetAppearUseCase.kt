package io.mimi.sdk.authflow.step.password.input

/**
 * Tracks the analytics event that its name tells of; TrackPasswordResetAppearUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackPasswordResetAppearUseCase {
    operator fun invoke()
}
