package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthScanningRestartUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthScanningRestartUseCase {
    operator fun invoke()
}
