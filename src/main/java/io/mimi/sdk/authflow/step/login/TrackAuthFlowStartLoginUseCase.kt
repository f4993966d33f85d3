package io.mimi.sdk.authflow.step.login

/**
 * Tracks the analytics event that its name tells of; TrackAuthFlowStartLoginUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackAuthFlowStartLoginUseCase {
    operator fun invoke()
}
