package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthScanningFinishUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthScanningFinishUseCase {
    operator fun invoke()
}
