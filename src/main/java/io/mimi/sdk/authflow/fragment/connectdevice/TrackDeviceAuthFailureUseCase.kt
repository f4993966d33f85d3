/*
 * Contract for reporting a caught exception as a failure event.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

interface TrackDeviceAuthFailureUseCase {

    fun trackException(exception: Exception)
}
