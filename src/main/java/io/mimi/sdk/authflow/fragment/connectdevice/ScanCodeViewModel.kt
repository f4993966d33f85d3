/*
 * Forwards the scan screen's device-authorization analytics to injected tracking use cases, one
 * use case per public method, so the screen calls only this ViewModel. The constructor defaults
 * build the concrete implementations, and a caller may pass others instead. The four mutable flags
 * live on the ViewModel and so survive configuration changes, but nothing in this class reads or
 * writes them. The flow-finish event is sent from onCleared, once the ViewModel's owner is finally
 * destroyed.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

import androidx.lifecycle.ViewModel
import io.mimi.sdk.core.MimiCoreException

class ScanCodeViewModel(
    private val trackAuthFlowStartDeviceAuthorization: TrackAuthFlowStartDeviceAuthorizationUseCase = TrackAuthFlowStartDeviceAuthorizationUseCaseImpl(),
    private val trackAuthFlowFinishDeviceAuthorization: TrackAuthFlowFinishDeviceAuthorizationUseCase = TrackAuthFlowFinishDeviceAuthorizationUseCaseImpl(),
    private val trackDeviceAuthScannerAppear: TrackDeviceAuthScannerAppearUseCase = TrackDeviceAuthScannerAppearUseCaseImpl(),
    private val trackDeviceAuthCameraPermissionRequest: TrackDeviceAuthCameraPermissionRequestUseCase = TrackDeviceAuthCameraPermissionRequestUseCaseImpl(),
    private val trackDeviceAuthCameraPermissionFailure: TrackDeviceAuthCameraPermissionFailureUseCase = TrackDeviceAuthCameraPermissionFailureUseCaseImpl(),
    private val trackDeviceAuthScanningStart: TrackDeviceAuthScanningStartUseCase = TrackDeviceAuthScanningStartUseCaseImpl(),
    private val trackDeviceAuthScanningRestart: TrackDeviceAuthScanningRestartUseCase = TrackDeviceAuthScanningRestartUseCaseImpl(),
    private val trackDeviceAuthScanningFinish: TrackDeviceAuthScanningFinishUseCase = TrackDeviceAuthScanningFinishUseCaseImpl(),
    private val trackDeviceAuthScanningFailure: TrackDeviceAuthScanningFailureUseCase = TrackDeviceAuthScanningFailureUseCaseImpl(),
    private val trackDeviceAuthFailure: TrackDeviceAuthFailureUseCase = TrackDeviceAuthFailureUseCaseImpl(),
    private val trackDeviceAuthAttempt: TrackDeviceAuthAttemptUseCase = TrackDeviceAuthAttemptUseCaseImpl(),
    private val trackDeviceAuthorize: TrackDeviceAuthorizeUseCase = TrackDeviceAuthorizeUseCaseImpl()
) : ViewModel() {
    var scanning = false
    var cameraPermissionRationaleRequested = false
    var scanPaused = false
    // ready starts true, while the other three flags start false.
    var ready = true

    fun trackScanningFailure() {
        trackDeviceAuthScanningFailure()
    }

    // This is the only method that forwards a payload: the exception is handed to trackException
    // unchanged.
    fun trackFailure(exception: MimiCoreException) {
        trackDeviceAuthFailure.trackException(exception)
    }

    fun trackAuthorize() {
        trackDeviceAuthorize()
    }

    fun trackScanningFinish() {
        trackDeviceAuthScanningFinish()
    }

    // Sends the flow-start event before the scanner-appear event, so the flow's beginning is
    // recorded first.
    fun startDeviceAuthTracking() {
        trackAuthFlowStartDeviceAuthorization()
        trackDeviceAuthScannerAppear()
    }

    fun trackScanningRestart() {
        trackDeviceAuthScanningRestart()
    }

    // Records a permission result of false on the same use case that startCameraPermissionRequest
    // calls with true.
    fun stopCameraPermissionRequest() {
        trackDeviceAuthCameraPermissionRequest.trackPermissionResult(false)
    }

    fun trackCameraPermissionFailure() {
        trackDeviceAuthCameraPermissionFailure()
    }

    fun startScan() {
        trackDeviceAuthScanningStart()
    }

    fun startCameraPermissionRequest() {
        trackDeviceAuthCameraPermissionRequest.trackPermissionResult(true)
    }

    fun trackAttempt() {
        trackDeviceAuthAttempt()
    }

    override fun onCleared() {
        // Pairs with the start event from startDeviceAuthTracking and is sent before
        // super.onCleared() runs.
        trackAuthFlowFinishDeviceAuthorization()
        super.onCleared()
    }
}
