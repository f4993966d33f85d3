package io.mimi.sdk.authflow.step.signup.common

/**
 * Tracks the analytics event that its name tells of; TrackAuthFlowFinishSignUpUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackAuthFlowFinishSignUpUseCase {
    operator fun invoke()
}
