package com.galvozo.ccsdk

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Follows the phone's Bluetooth switch: when it goes off, the monitor forgets the headset and the
 * BLE link is closed with [BLUETOOTH_OFF] and the agent's listener gets [EVENT_BLUETOOTH_OFF].
 */
internal class BluetoothStateReceiver(private val manager: DeviceManager2) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BluetoothAdapter.ACTION_STATE_CHANGED) return
        val state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
        AgentLog.debug("CCDeviceManager", "Bluetooth state: $state")
        if (state == BluetoothAdapter.STATE_TURNING_OFF || state == BluetoothAdapter.STATE_OFF) {
            manager.deviceMonitor.reset()
            manager.disconnect(BLUETOOTH_OFF)
            manager.notifyEvent(EVENT_BLUETOOTH_OFF)
        }
    }

    companion object {
        /** GattConnection status when Bluetooth was switched off. */
        const val BLUETOOTH_OFF = 9

        /** Event code for the agent's listener: Bluetooth is off. */
        const val EVENT_BLUETOOTH_OFF = 3
    }
}
