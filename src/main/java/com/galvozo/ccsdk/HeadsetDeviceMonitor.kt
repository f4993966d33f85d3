/*
 * Reacts to headset and scan events on behalf of a DeviceManager2 by rewriting its shared fields
 * connectedDevice, pendingDevice, connection and callback. A BLE link is opened in one of two
 * ways, both only while owner.connection is null, so that field guards against a second link. One
 * way starts from a classic device by looking up its BLE address; the other starts from a scan
 * hit. A headset disconnect clears the device fields and closes the link with code 8, and scan and
 * monitor timeouts become listener event codes.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothDevice
import com.galvozo.cccomm.bluetooth.CCAdvInfo

internal class HeadsetDeviceMonitor(val owner: DeviceManager2) : StatusListener {
    override fun onHeadsetDisconnected(device: BluetoothDevice) {
        AgentLog.debug("deviceMonitor", "headsetDisconnected: $device")
        owner.apply {
            pendingDevice = null
            connectedDevice = null

            // When a direct-connect callback is pending, the connection is disconnected with code 8
            // without its listener. Otherwise an existing connection is
            // disconnected with code 8.
            if (callback != null) {
                callback = null
                connection?.disconnectListener = null
                connection?.disconnect(8)
                // Clearing connection matters because both connect paths below return early while
                // it is non-null.
                connection = null
            } else {
                // Because apply is inline, this return leaves onHeadsetDisconnected itself when
                // there is no link; an existing link keeps both its reference and its disconnect
                // listener.
                connection ?: return
                connection?.disconnect(8)
            }
        }
    }

    override fun tryDirectlyConnectBleDevice(
        classicDevice: BluetoothDevice,
        callback: (Boolean) -> Unit
    ) {
        AgentLog.debug("deviceMonitor", "tryDirectlyConnectBleDevice: $classicDevice")
        AgentLog.debug("deviceMonitor", "bleManager: ${owner.connection}")

        // An existing link makes this call a no-op: the callback is neither stored nor invoked.
        if (owner.connection != null) {
            AgentLog.debug("CCDeviceManager", "tryDirectlyConnectBleDevice: BLE device has not been disconnected")
        } else {
            // The BLE address is looked up from the classic address through the request listener;
            // a missing listener or an unknown address ends in callback(false).
            val bleAddress = owner.eventListener.connection
                .requestListener?.getBleAddress(classicDevice.address)
            if (bleAddress != null) {
                // On this path the callback is only stored on the owner, not called;
                // onHeadsetDisconnected drops it without calling it.
                owner.callback = callback

                val bleDevice = owner.bluetoothAdapter.getRemoteDevice(bleAddress)
                owner.connectedDevice = bleDevice

                fun connectBleDevice(bleDevice: BluetoothDevice) {
                    owner.connection = GattConnection(owner.context, bleDevice).apply {
                        disconnectListener = owner.stateTracker
                        mtuSize = owner.connectionId
                        connect()
                    }
                }

                AgentLog.debug("CCDeviceManager", "connect: $bleDevice")
                connectBleDevice(bleDevice)
            } else {
                callback(false)
            }
        }
    }

    /** The scan found the headset's BLE side: the link to it is opened unless one exists. */
    override fun onCCDeviceFound(device: BluetoothDevice, advInfo: CCAdvInfo) {
        AgentLog.debug("deviceMonitor", "onCCDeviceFound: $device, $advInfo")
        if (owner.connection != null) return
        owner.connectedDevice = device
        owner.connection = GattConnection(owner.context, device).apply {
            disconnectListener = owner.stateTracker
            mtuSize = owner.connectionId
            connect()
        }
    }

    override fun scanCCDeviceTimedOut() {
        owner.notifyEvent(EVENT_SCAN_TIMED_OUT)
    }

    override fun monitorTimedout() {
        owner.notifyEvent(EVENT_MONITOR_TIMED_OUT)
    }

    companion object {
        /** Event codes for the agent's listener: BLE scan timed out, device monitor timed out. */
        const val EVENT_SCAN_TIMED_OUT = 4
        const val EVENT_MONITOR_TIMED_OUT = 5
    }
}
