package com.galvozo.ccsdk

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter
import com.galvozo.cccomm.result.RequestResult

class DeviceManager2(val context: Context, val eventListener: ChannelHolder) : Marker {

    val bluetoothAdapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val stateTracker = ConnectionHolder(this)
    val deviceMonitor = DeviceMonitor(context, MonitorEventListener(this))
    var connectionId: Int? = null
    var pendingDevice: BluetoothDevice? = null
    var connectedDevice: BluetoothDevice? = null
    var connection: GattConnection? = null
    var callback: ((RequestResult) -> Unit)? = null

    /**
     * The receiver listens for adapter on/off changes for the lifetime of this manager.
     */
    init {
        val stateReceiver = BluetoothStateReceiver(this)

        AgentLog.verbose("CCDeviceManager", "init")
        context.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    /**
     * Does nothing when no connection is held; the status is handed to the connection as-is.
     */
    fun disconnect(status: Int) {
        AgentLog.debug("CCDeviceManager", "disconnect: $status")
        connection?.disconnect(status)
    }

    /**
     * A null delay is passed through unchanged for the monitor to interpret.
     */
    fun startMonitor(delayMs: Long?) {
        AgentLog.debug("CCDeviceManager", "startMonitor: $delayMs")
        deviceMonitor.startMonitor(delayMs)
    }

    /**
     * OTA state is only forwarded; the monitor decides what it changes.
     */
    fun setOtaUpdating(isOtaUpdating: Boolean) {
        deviceMonitor.setOtaUpdating(isOtaUpdating)
    }

}
