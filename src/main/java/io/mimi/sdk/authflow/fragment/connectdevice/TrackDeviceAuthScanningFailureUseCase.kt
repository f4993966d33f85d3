package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthScanningFailureUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthScanningFailureUseCase {
    operator fun invoke()
}
