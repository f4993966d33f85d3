package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthScannerAppearUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthScannerAppearUseCase {
    operator fun invoke()
}
