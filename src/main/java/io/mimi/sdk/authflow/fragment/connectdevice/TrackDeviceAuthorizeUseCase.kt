package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackDeviceAuthorizeUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackDeviceAuthorizeUseCase {
    operator fun invoke()
}
