package com.galvozo.ccsdk

import android.bluetooth.BluetoothDevice

class HeadsetActivationListener(private val state: DeviceMonitor) : CommandObserver {
    override fun onHeadsetActivated(device: BluetoothDevice) {
        AgentLog.d("CCDeviceMonitor", "headsetActivated: ${device}")
        if (state.connectedDevice == null) {
            val l = state.eventListener as HeadsetDeviceMonitor
            AgentLog.d("deviceMonitor", "headsetConnected: ${device}")
            l.owner.pendingDevice = device

            state.connectedDevice = device
            AgentLog.v("CCDeviceMonitor", "tryDirectlyConnectBleDevice: $device")
            l.tryDirectlyConnectBleDevice(device, DirectConnectCallback(state))
        } else if (device.address.equals(state.connectedDevice?.address, ignoreCase = true)) {
            val isConnected = state.connected
            if (isConnected) {
                state.monitoring = false
            }
        }
    }
}
