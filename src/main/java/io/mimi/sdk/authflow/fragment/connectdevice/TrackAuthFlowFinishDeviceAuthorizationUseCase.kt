package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Tracks the analytics event that its name tells of; TrackAuthFlowFinishDeviceAuthorizationUseCaseImpl sends it
 * through the AnalyticsService.
 */
interface TrackAuthFlowFinishDeviceAuthorizationUseCase {
    operator fun invoke()
}
