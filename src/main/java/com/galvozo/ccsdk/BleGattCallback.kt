/*
 * Drives a GattConnection through setup: a connection starts service discovery, and discovery
 * leads to setupDataCharacteristics. A successful descriptor write requests the MTU, and the MTU
 * reply reports the device ready once both data characteristics exist. Notifications are passed as
 * frames to the connection's responseReceiver. Write completions pace the command queue. Each
 * failure point calls disconnect with its own number.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile

class BleGattCallback(private val bleManager: GattConnection) : BluetoothGattCallback() {

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                // The result arrives in onServicesDiscovered.
                gatt.discoverServices()
            }

            BluetoothProfile.STATE_DISCONNECTED -> {
                // Other failures use other numbers: 6 for discovery and 7 for the descriptor
                // write.
                bleManager.disconnect(5)
            }
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            bleManager.disconnect(6)
            return
        }
        GattConnection.setupDataCharacteristics(bleManager)
    }

    override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
        with(bleManager) {
            AgentLog.debug(GattConnection.BLE_TAG, "onMtuChanged: mtu = $mtu")
            // If either characteristic is missing, the MTU reply is ignored and the device is not
            // reported ready.
            val needInitialization = dataInCharacteristic == null ||
                                     dataOutCharacteristic == null
            if (needInitialization) {
                return
            }
            disconnectListener?.let { listener ->
                AgentLog.debug("BleManager", "Device is ready: ${bleDevice}")
                // This cast requires disconnectListener to be a ConnectionHolder. Any other type
                // throws here.
                val connection = (listener as ConnectionHolder).connection
                connection.callback = null
                // Only when a pending device exists is its address bound to this BLE device's
                // address. A null requestListener skips the binding.
                connection.pendingDevice?.let {
                    connection.eventListener.connection.requestListener
                        ?.bindAddresses(it.address, bleDevice.address)
                }
                connection.eventListener.connection.prepareToWork()
            }
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        value: ByteArray,
    ) {
        // This overload receives the value directly. The one below reads it from the
        // characteristic instead.
        AgentLog.verbose(GattConnection.BLE_TAG, "BleRecv: ${Bytes.fromBuffer(value, value.size)}")
        // Empty notifications are dropped and never posted as frames.
        if (value.isEmpty()) {
            return
        }
        bleManager.disconnectListener?.let { listener ->
            (listener as ConnectionHolder).connection.eventListener.connection
                .state.responseReceiver
                .postFrame(value)
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
    ) {
        // This overload reads the value from the characteristic. The log guards against a null
        // value.
        val value = characteristic.value
        AgentLog.verbose(
            GattConnection.BLE_TAG,
            "BleRecv: ${if (value == null) "" else Bytes.fromBuffer(value, value.size)}"
        )
        if (value.isEmpty()) {
            return
        }
        bleManager.disconnectListener?.let { listener ->
            (listener as ConnectionHolder).connection.eventListener.connection
                .state.responseReceiver
                .postFrame(value)
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int,
    ) {
        with(bleManager) {
            // The flag is cleared before the status check, so a failed write still stops blocking
            // later sends, but it sends nothing next.
            writeInFlight = false
            if (status != BluetoothGatt.GATT_SUCCESS) {
                return
            }
            AgentLog.verbose(GattConnection.BLE_TAG, "One packet sent")
            // Inside with, this is bleManager. The queue check and the send therefore hold the
            // same lock as other code that synchronizes on the connection.
            synchronized(this) {
                if (commandQueue.isNotEmpty()) {
                    sendNextCommand()
                } else if (disconnectListener != null) {
                    // Send command complete.
                    AgentLog.verbose("BleManager", "Send command complete")
                }
            }
        }
    }

    override fun onDescriptorWrite(
        gatt: BluetoothGatt,
        descriptor: BluetoothGattDescriptor,
        status: Int,
    ) {
        if (status != BluetoothGatt.GATT_SUCCESS) {
            bleManager.disconnect(7)
            return
        }
        // Requests 517 when mtuSize is unset. The reply arrives in onMtuChanged.
        gatt.requestMtu(bleManager.mtuSize ?: 517)
    }
}
