/*
 * Reacts to the headset's classic-link events by updating the shared DeviceMonitor. The first
 * activated headset becomes the connected device and a direct BLE connection is attempted. A
 * repeat activation of that headset stops monitoring once it is connected. A disconnect of it
 * clears the state before the event listener is told.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothDevice

internal class HeadsetActivationListener(val state: DeviceMonitor) : CommandObserver {
    override fun onHeadsetActivated(device: BluetoothDevice) {
        AgentLog.debug("CCDeviceMonitor", "headsetActivated: ${device}")
        // Activations of another headset are ignored while one is recorded.
        if (state.connectedDevice == null) {
            // Assumes the listener is a HeadsetDeviceMonitor; any other type throws
            // ClassCastException.
            val monitor = state.eventListener as HeadsetDeviceMonitor
            AgentLog.debug("deviceMonitor", "headsetConnected: ${device}")
            monitor.owner.pendingDevice = device

            // Recorded before the connect attempt so that scan results for this address are
            // accepted.
            state.connectedDevice = device
            AgentLog.verbose("CCDeviceMonitor", "tryDirectlyConnectBleDevice: $device")
            monitor.tryDirectlyConnectBleDevice(device, DirectConnectCallback(state))
        } else if (device.address.equals(state.connectedDevice?.address, ignoreCase = true)) {
            val isConnected = state.connected
            if (isConnected) {
                state.monitoring = false
            }
        }
    }

    /** Our headset left the phone: the monitor forgets it and the device manager closes its link. */
    override fun onHeadsetDisconnected(device: BluetoothDevice) {
        AgentLog.debug("CCDeviceMonitor", "headsetDeactivated: $device")
        // The address is matched ignoring case, but the event listener is told of every
        // disconnect, even of other headsets.
        if (device.address.equals(state.connectedDevice?.address, ignoreCase = true)) {
            state.connectedDevice = null
            state.connected = false
        }
        state.eventListener.onHeadsetDisconnected(device)
    }
}
