/*
 * Declares an empty singleton object that holds no members or state.
 */
package io.mimi.sdk.authflow.fragment.connectdevice

object DeviceAuthorizationTrackingConstants
