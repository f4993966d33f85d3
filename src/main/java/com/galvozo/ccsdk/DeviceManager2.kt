/*
 * Holds the state of one BLE link and forwards its events to the agent reached through
 * eventListener.connection. On construction it registers a BluetoothStateReceiver with the given
 * context for adapter state changes. Device discovery is handed to a DeviceMonitor, and disconnect
 * goes to the current GattConnection. When a link closes, the connected device is cleared and the
 * agent's state is reset before its listener hears of the disconnect.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.IntentFilter

class DeviceManager2(val context: Context, val eventListener: ChannelHolder) : Marker {

    val bluetoothAdapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
    val stateTracker = ConnectionHolder(this)
    internal val deviceMonitor = DeviceMonitor(context, HeadsetDeviceMonitor(this))
    var connectionId: Int? = null
    var pendingDevice: BluetoothDevice? = null
    var connectedDevice: BluetoothDevice? = null
    var connection: GattConnection? = null
    var callback: ((Boolean) -> Unit)? = null

    init {
        val stateReceiver = BluetoothStateReceiver(this)

        AgentLog.verbose("CCDeviceManager", "init")
        context.registerReceiver(stateReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun disconnect(status: Int) {
        AgentLog.debug("CCDeviceManager", "disconnect: $status")
        // Does nothing while no connection is set.
        connection?.disconnect(status)
    }

    fun startMonitor(delayMs: Long?) {
        AgentLog.debug("CCDeviceManager", "startMonitor: $delayMs")
        deviceMonitor.startMonitor(delayMs)
    }

    fun setOtaUpdating(isOtaUpdating: Boolean) {
        deviceMonitor.setOtaUpdating(isOtaUpdating)
    }

    /** Passes an event code of the link to the agent's event listener. */
    fun notifyEvent(code: Int) {
        AgentLog.debug("CCDeviceManager", "notifyEvent: $code")
        eventListener.connection.eventListener?.onEventCodeReceived(code)
    }

    /** The BLE link that was working closed with [statusCode]: the exchange starts over. */
    fun onLinkClosed(statusCode: Int) {
        AgentLog.debug("CCDeviceManager", "onLinkClosed: $statusCode")
        connectedDevice = null
        val agent = eventListener.connection
        // The reset runs before onDisconnected, so the listener already sees the cleared state.
        agent.state.reset()
        agent.eventListener?.onDisconnected(statusCode)
    }
}
