/*
 * Runs one Bluetooth LE GATT link to a device and the one-at-a-time write queue that sends
 * commands over it. connect opens the link with gattCallback, and setupDataCharacteristics later
 * fills in the data service and its in and out characteristics and turns on notifications for
 * incoming data. Commands go in through enqueueCommand, which adds them to commandQueue and starts
 * sendNextCommand. writeInFlight lets only one write be outstanding at a time. disconnect closes
 * the link, clears every handle and tells disconnectListener.
 */
package com.galvozo.ccsdk

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import java.util.UUID
import java.util.concurrent.LinkedBlockingDeque

class GattConnection(val context: Context, val bleDevice: BluetoothDevice) {
    /**
     * The callback is handed this connection and is the one passed to connectGatt in connect.
     */
    val gattCallback = BleGattCallback(this)

    var gatt: BluetoothGatt? = null
    var dataService: BluetoothGattService? = null
    var dataInCharacteristic: BluetoothGattCharacteristic? = null
    var dataOutCharacteristic: BluetoothGattCharacteristic? = null
    var mtuSize: Int? = null
    /**
     * sendNextCommand writes nothing while this is true, so the queue only moves on once a
     * write-completion path or a rejected write clears it and sendNextCommand runs again.
     */
    var writeInFlight = false
    var disconnectListener: Flagged? = null

    /**
     * The head is always the next write, and a rejected write is put back at the head, so order is
     * kept.
     */
    val commandQueue: LinkedBlockingDeque<DataFlagPair> = LinkedBlockingDeque()

    fun connect() {
        // autoConnect is false and TRANSPORT_LE forces the LE transport; gatt may stay null if the
        // connection can't be made.
        gatt = bleDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
    }

    /**
     * With the characteristics cleared, sendNextCommand writes nothing until
     * setupDataCharacteristics runs again. listener.callback_invoke gets statusCode only when
     * listener.dev_status_handler_invoke() returns false.
     */
    fun disconnect(statusCode: Int) {
        gatt?.close()
        gatt = null
        dataService = null
        dataInCharacteristic = null
        dataOutCharacteristic = null
        disconnectListener?.let { listener ->
            AgentLog.verbose("BleManager", "Device is disconnected: ${listener.dev_callback_exists()}")
            listener.clr_listen()
            if (!listener.dev_status_handler_invoke()) {
                listener.callback_invoke(statusCode)
            }
        }
    }

    fun enqueueCommand(commandData: DataFlagPair) {
        // Holds the lock on this so adding to the queue and the send attempt that follows happen
        // as one step.
        synchronized(this) {
            AgentLog.verbose(TAG, "Command Seq Num: ${Bytes.fromBuffer(commandData.data, 1)}")
            commandQueue.add(commandData)
            sendNextCommand()
        }
    }

    fun sendNextCommand() {
        // Local copies of the mutable properties let Kotlin smart-cast them to non-null for the
        // rest of the method.
        val gatt = gatt
        val dataOutCharacteristic = dataOutCharacteristic
        if (!writeInFlight && gatt != null && dataOutCharacteristic != null) {
            commandQueue.poll()?.let { commandData ->
                writeInFlight = true
                val data = commandData.data
                val confirmationFlag = commandData.flag
                // A true flag asks for an acknowledged write (WRITE_TYPE_DEFAULT); false sends
                // without a response.
                val writeType =
                    if (confirmationFlag) BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT else BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE
                var sent: Boolean
                // On API 33 and up the write takes the bytes directly and returns a status code.
                // Older versions store the value and write type on the characteristic, and the
                // write returns a Boolean.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    sent = gatt.writeCharacteristic(dataOutCharacteristic, data, writeType) == BluetoothStatusCodes.SUCCESS
                } else {
                    @Suppress("DEPRECATION")
                    dataOutCharacteristic.value = data
                    @Suppress("DEPRECATION")
                    dataOutCharacteristic.setWriteType(writeType)
                    @Suppress("DEPRECATION")
                    sent = gatt.writeCharacteristic(dataOutCharacteristic)
                }
                if (!sent) {
                    // Keep the command at the head so it goes out on the next send attempt.
                    commandQueue.addFirst(commandData)
                    writeInFlight = false
                    return
                }
                // Only adds a short marker to the log line: N for no-response, R for acknowledged,
                // U otherwise.
                val writeTypeString = when (writeType) {
                    BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE -> "N"
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT -> "R"
                    else -> "U"
                }
                AgentLog.verbose(TAG, "BleSend($writeTypeString): ${Bytes.fromBuffer(data, data.size)}")
            }
        }
    }

    companion object {

        private const val TAG = "r"

        const val BLE_TAG = "BleManager"

        val DATA_SERVICE_UUID: UUID = UUID.fromString("0000fae0-0000-1000-8000-00805f9b34fb")
        @Suppress("unused")
        val DAC_SERVICE_UUID: UUID = UUID.fromString("0000fae1-0000-1000-8000-00805f9b34fb")
        val DATA_OUT_UUID: UUID = UUID.fromString("0000fae2-0000-1000-8000-00805f9b34fb")
        val DATA_IN_UUID: UUID = UUID.fromString("0000fae3-0000-1000-8000-00805f9b34fb")

        /**
         * 0x2902 is the standard Client Characteristic Configuration Descriptor, the one that
         * turns notifications on at the remote device.
         */
        val CLIENT_CONFIG_UUID: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /**
         * Needs connection.gatt to be non-null, or the !! throws. Each missing piece ends the
         * connection with its own code: 1 for the service, 2 for a characteristic, 3 if
         * notifications can't be turned on, 4 for the descriptor.
         */
        fun setupDataCharacteristics(connection: GattConnection) {
            AgentLog.verbose(TAG, "bluetoothGatt: ${connection.gatt}")
            connection.dataService = connection.gatt!!.getService(DATA_SERVICE_UUID)
            AgentLog.verbose(TAG, "dataService: ${connection.dataService}")
            if (connection.dataService == null) {
                connection.disconnect(1)
                return
            }
            connection.dataInCharacteristic = connection.dataService!!.getCharacteristic(DATA_IN_UUID)
            connection.dataOutCharacteristic = connection.dataService!!.getCharacteristic(DATA_OUT_UUID)
            AgentLog.verbose(TAG, "dataInCharacteristic: ${connection.dataInCharacteristic}")
            AgentLog.verbose(TAG, "dataOutCharacteristic: ${connection.dataOutCharacteristic}")
            if (connection.dataInCharacteristic == null || connection.dataOutCharacteristic == null) {
                connection.disconnect(2)
                return
            }
            // This only turns on local delivery of notifications; the descriptor write below is
            // what makes the device send them.
            if (!connection.gatt!!.setCharacteristicNotification(connection.dataInCharacteristic, true)) {
                connection.disconnect(3)
                return
            }
            val clientConfigDescriptor = connection.dataInCharacteristic!!.getDescriptor(CLIENT_CONFIG_UUID)
            if (clientConfigDescriptor == null) {
                connection.disconnect(4)
                return
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                connection.gatt!!.writeDescriptor(clientConfigDescriptor, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
            } else {
                @Suppress("DEPRECATION")
                clientConfigDescriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                @Suppress("DEPRECATION")
                connection.gatt!!.writeDescriptor(clientConfigDescriptor)
            }
        }
    }
}
