package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthAttemptUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthAttemptUseCase {
    operator fun invoke()
}
