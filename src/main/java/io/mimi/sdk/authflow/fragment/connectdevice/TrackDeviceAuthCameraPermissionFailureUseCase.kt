package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthCameraPermissionFailureUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthCameraPermissionFailureUseCase {
    operator fun invoke()
}
