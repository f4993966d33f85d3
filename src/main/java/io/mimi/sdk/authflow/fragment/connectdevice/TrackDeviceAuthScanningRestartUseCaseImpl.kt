package io.mimi.sdk.authflow.fragment.connectdevice

/**
 * Without an injected start use case, restarts reach the default analytics service.
 */
class TrackDeviceAuthScanningRestartUseCaseImpl(
    private val startUseCase: TrackDeviceAuthScanningStartUseCase = TrackDeviceAuthScanningStartUseCaseImpl()
) : TrackDeviceAuthScanningRestartUseCase {

    // A restart is tracked as a new scanning start.
    override fun invoke() {
        startUseCase.invoke()
    }
}
