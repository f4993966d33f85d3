package io.mimi.sdk.authflow.step.signup.common

/**
 * Tracks the analytics event that its name tells of; TrackAuthFlowStartSignUpUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackAuthFlowStartSignUpUseCase {
    operator fun invoke()
}
