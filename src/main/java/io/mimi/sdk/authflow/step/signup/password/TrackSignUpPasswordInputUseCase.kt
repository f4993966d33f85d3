package io.mimi.sdk.authflow.step.signup.password

/**
 * Tracks the analytics event that its name tells of; TrackSignUpPasswordInputUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackSignUpPasswordInputUseCase {
    operator fun invoke()
}
