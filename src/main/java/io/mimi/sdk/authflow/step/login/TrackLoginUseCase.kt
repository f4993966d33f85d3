package io.mimi.sdk.authflow.step.login

/**
 * Tracks the analytics event that its name tells of; TrackLoginUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackLoginUseCase {
    operator fun invoke()
}
