/*
 * Relays Bluetooth profile proxy connects and disconnects to HeadsetObserver. A connect stores the
 * proxy and, while either proxy is held, re-checks the active device under the observer's monitor.
 * A disconnect clears the matching field, and only when both are null does it tell the activation
 * listener's state that the headset service is gone.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile

/**
 * Keeps the HEADSET and A2DP proxies on HeadsetObserver. Other profiles are not stored, but they
 * still trigger the check below.
 */
internal class HeadsetServiceListener(private val manager: HeadsetObserver) : BluetoothProfile.ServiceListener {

    override fun onServiceConnected(profile: Int, proxy: BluetoothProfile) {
        AgentLog.verbose(TAG, "onServiceConnected: $profile, $proxy")
        when (profile) {
            BluetoothProfile.HEADSET -> {
                manager.headsetProfile = proxy as BluetoothHeadset
            }
            BluetoothProfile.A2DP -> {
                manager.a2dpProfile = proxy as BluetoothA2dp
            }
        }
        // Holding the observer's monitor keeps this check from running alongside other code
        // synchronized on the same HeadsetObserver.
        if (manager.a2dpProfile != null || manager.headsetProfile != null) {
            synchronized(manager) {
                manager.checkActiveDevice(null)
            }
        }
    }

    override fun onServiceDisconnected(profile: Int) {
        AgentLog.verbose(TAG, "onServiceDisconnected: $profile")
        when (profile) {
            BluetoothProfile.HEADSET -> {
                manager.headsetProfile = null
            }
            BluetoothProfile.A2DP -> {
                manager.a2dpProfile = null
            }
        }
        if (manager.a2dpProfile == null && manager.headsetProfile == null) {
            // eventListener must be a HeadsetActivationListener at this point, or the cast throws.
            val listener = manager.eventListener as HeadsetActivationListener
            AgentLog.debug("CCDeviceMonitor", "headsetServiceDisconnected")
            listener.state.onHeadsetServiceDisconnected()
        }
    }

    companion object {
        private const val TAG = "BluetoothHeadsetObserver"
    }

}
