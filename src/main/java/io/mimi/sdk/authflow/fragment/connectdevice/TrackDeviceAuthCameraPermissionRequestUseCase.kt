/*
 * Contract for reporting the outcome of a camera permission request.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

interface TrackDeviceAuthCameraPermissionRequestUseCase {

    fun trackPermissionResult(granted: Boolean)
}
