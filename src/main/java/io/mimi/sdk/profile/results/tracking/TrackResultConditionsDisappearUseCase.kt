package io.mimi.sdk.profile.results.tracking

/**
 * Tracks the analytics event that its name tells of; TrackResultConditionsDisappearUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackResultConditionsDisappearUseCase {
    operator fun invoke()
}
