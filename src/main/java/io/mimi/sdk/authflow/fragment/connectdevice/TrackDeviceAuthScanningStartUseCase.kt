package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthScanningStartUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthScanningStartUseCase {
    operator fun invoke()
}
