package io.mimi.sdk.authflow.step.login

/**
 * Tracks the analytics event that its name tells of; TrackAuthFlowFinishLoginUseCaseImpl sends it through the
 * AnalyticsService.
 */
interface TrackAuthFlowFinishLoginUseCase {
    operator fun invoke()
}
