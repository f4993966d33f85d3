package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackAuthFlowStartDeviceAuthorizationUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackAuthFlowStartDeviceAuthorizationUseCase {
    operator fun invoke()
}
