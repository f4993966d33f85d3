/*
 * Watches the A2DP and headset (HFP) Bluetooth profiles and tells a HeadsetActivationListener when
 * a device accepted by the filter becomes active or drops off both profiles. start() registers a
 * broadcast receiver for both connection-state actions and requests both profile proxies, and
 * stop() undoes this. The started flag, checked under synchronized(this), makes repeated start or
 * stop calls no-ops. checkActiveDevice and checkInactiveDevice read the connected-device lists
 * from a2dpProfile and headsetProfile, which stay null until something assigns them, so checks
 * made before that see no devices.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.IntentFilter

internal class HeadsetObserver(
    private val context: Context,
    private val filter: DefaultScanFilter,
    val eventListener: HeadsetActivationListener
) {
    private val profileListener = HeadsetServiceListener(this)
    private val headsetReceiver = HeadsetReceiver(this)

    var headsetProfile: BluetoothHeadset? = null
    var a2dpProfile: BluetoothA2dp? = null

    /**
     * True between a completed start() and the next stop(); it is only changed under the lock on
     * this.
     */
    var started = false
        private set

    init {
        AgentLog.verbose(TAG, "init")
    }

    private val bluetoothAdapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

    fun start() {
        AgentLog.verbose(TAG, "start")

        synchronized(this) {
            if (started) {
                return
            }

            context.registerReceiver(headsetReceiver, IntentFilter().apply {
                addAction(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
            })

            // getProfileProxy answers asynchronously through profileListener, so the profile
            // fields are not yet set when start() returns.
            bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.A2DP)
            bluetoothAdapter.getProfileProxy(context, profileListener, BluetoothProfile.HEADSET)

            started = true
            AgentLog.verbose(TAG, "start: $started")
        }
    }

    fun stop() {
        AgentLog.verbose(TAG, "stop")

        synchronized(this) {
            if (!started) {
                return
            }

            context.unregisterReceiver(headsetReceiver)
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.A2DP, a2dpProfile)
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, headsetProfile)

            started = false
            AgentLog.verbose(TAG, "stop: $started")
        }
    }

    /**
     * When a device is given, it is reported only if it passes the filter and is the first
     * connected device of A2DP or HFP. When the argument is null, the first A2DP device takes
     * precedence, and the first HFP device is looked at only when A2DP has none. So a filtered-out
     * A2DP device means no event, even if a matching HFP device is connected.
     */
    fun checkActiveDevice(connectedDevice: BluetoothDevice?) {
        AgentLog.verbose(TAG, "checkActiveDevice: $connectedDevice")

        val firstA2dpDevice = a2dpProfile?.connectedDevices?.firstOrNull()
        val firstHfpDevice = headsetProfile?.connectedDevices?.firstOrNull()

        AgentLog.verbose(TAG, "checkActiveDevice: $firstA2dpDevice, $firstHfpDevice")

        if (connectedDevice != null) {
            if (filter(connectedDevice) &&
                (firstA2dpDevice == connectedDevice || firstHfpDevice == connectedDevice)
            ) {
                AgentLog.verbose(TAG, "checkActiveDevice: headsetConnected")
                eventListener.onHeadsetActivated(connectedDevice)
            }
        } else if (firstA2dpDevice != null || firstHfpDevice != null) {
            AgentLog.verbose(TAG, "checkActiveDevice: checking")

            if (firstA2dpDevice != null) {
                if (filter(firstA2dpDevice)) {
                    AgentLog.verbose(TAG, "checkActiveDevice: headsetConnected firstA2dpDevice")
                    eventListener.onHeadsetActivated(firstA2dpDevice)
                }
            } else {
                if (firstHfpDevice != null && filter(firstHfpDevice)) {
                    AgentLog.verbose(TAG, "checkActiveDevice: headsetConnected firstHfpDevice")
                    eventListener.onHeadsetActivated(firstHfpDevice)
                }
            }
        }
    }

    fun checkInactiveDevice(device: BluetoothDevice) {
        AgentLog.verbose(TAG, "checkInactiveDevice: $device")

        if (filter(device)) {
            val firstA2dpDevice = a2dpProfile?.connectedDevices
            val firstHfpDevice = headsetProfile?.connectedDevices

            AgentLog.verbose(TAG, "checkInactiveDevice: checking")

            // With a null proxy the safe call yields null rather than false, so a disconnect is
            // reported only when both proxies exist and neither lists the device.
            if (firstA2dpDevice?.contains(device) == false &&
                firstHfpDevice?.contains(device) == false
            ) {
                AgentLog.verbose(TAG, "checkInactiveDevice: not contain")
                eventListener.onHeadsetDisconnected(device)
            }
        }
    }

    private companion object {
        private const val TAG = "BluetoothHeadsetObserver"
    }
}
