package io.mimi.sdk.authflow.step.login

/**
 * Tracks the analytics event that its name tells of; TrackLoginCredentialsAppearUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackLoginCredentialsAppearUseCase {
    operator fun invoke()
}
