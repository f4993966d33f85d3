/*
 * Sends hex command text and connection requests to a device identified by sn, choosing the
 * classic Bluetooth stack or the BLE stack by device model. Each send method checks its input and
 * that Bluetooth is on, then runs the data through preprocessData, which may wrap it into a packet
 * for compressed-data models. Only text of even length is converted to bytes and sent. The three
 * send methods differ only in the stack call they end with.
 */
package com.base.module_common.manager

import android.bluetooth.BluetoothAdapter
import android.text.TextUtils

import com.base.module_common.util.HeadPhoneDataResolveManager
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.classicbluetoothsdk.bluetooth.manager.ClassBt
import com.orhanobut.logger.Logger

class BluetoothDataWriteManager {
    companion object {

        /**
         * Returns silently on empty data, empty sn or Bluetooth off; the caller is not told that a
         * write was skipped.
         */
        fun write(deviceModel: String?, sourceData: String, sn: String) {
            if (sourceData.isNullOrEmpty()) {
                return
            }
            if (TextUtils.isEmpty(sn)) {
                return
            }
            if (!Ble.getInstance().isBluetoothEnabled()) {
                Logger.d("Ble is close")
                return
            }
            val cmd = preprocessData(deviceModel, sourceData)
            Logger.d("BluetoothDataWriteManager 蓝牙写入数据 $deviceModel, cmd = $cmd")
            // Two hex characters make one byte, so odd-length text is dropped: "A1B2" sends two
            // bytes, while "A1B" sends nothing. A null result from preprocessData is dropped too.
            if (cmd != null && cmd.length % 2 == 0) {
                if (DeviceManager.isClassicBluetoothModel(deviceModel)) {
                    ClassBt.getInstance().sendCommand(BleUtils.hexToBytes(cmd), sn)
                } else {
                    Ble.getInstance().write(BleUtils.hexToBytes(cmd), sn)
                }
            }
        }

        /**
         * Only starts a connection and returns no result; an empty model or sn, Bluetooth off, or
         * an sn that is not a device address ends it early.
         */
        fun connect(deviceModel: String?,sn: String?) {
            if (TextUtils.isEmpty(deviceModel)) {
                return
            }
            if (TextUtils.isEmpty(sn)) {
                return
            }
            if (!Ble.getInstance().isBluetoothEnabled()) {
                Logger.d("Ble is close")
                return
            }
            // The sn doubles as the device's MAC address, so it must have the form
            // checkBluetoothAddress accepts, such as "00:11:22:AA:BB:CC" with uppercase hex.
            if (BluetoothAdapter.checkBluetoothAddress(sn)) {
                if (DeviceManager.isClassicBluetoothModel(deviceModel)) {
                    ClassBt.getInstance().connect(ClassBt.getInstance().getRemoteDevice(sn))
                } else {
                    Ble.getInstance().connect(
                        Ble.getInstance()?.getBluetoothAdapter()?.getRemoteDevice(sn),
                        deviceModel
                    )
                }
            }
        }

        /**
         * Drops an unbound or deleted device from its Bluetooth stack: classic models are
         * disconnected, BLE models unbound. A sn that is no valid address is ignored.
         */
        fun removeDevice(deviceModel: String?, sn: String?) {
            if (sn.isNullOrEmpty() || !BluetoothAdapter.checkBluetoothAddress(sn)) {
                return
            }
            if (DeviceManager.isClassicBluetoothModel(deviceModel)) {
                ClassBt.getInstance().disconnect(sn)
            } else {
                // Without a BLE adapter there is nothing to unbind, so the call ends.
                val adapter = Ble.getInstance()?.getBluetoothAdapter() ?: return
                Ble.getInstance().unbindDevice(adapter.getRemoteDevice(sn), deviceModel)
            }
        }

        /**
         * The priority reaches only the BLE write; classic models send exactly as in write.
         */
        fun writeWithPriority(deviceModel: String?,sourceData: String, sn: String, priority:Int) {
            if (TextUtils.isEmpty(sourceData)) {
                return
            }
            if (TextUtils.isEmpty(sn)) {
                return
            }
            if (!Ble.getInstance().isBluetoothEnabled()) {
                Logger.d("Ble is close")
                return
            }
            val cmd = preprocessData(deviceModel, sourceData)
            Logger.d("BluetoothDataWriteManager 蓝牙写入数据 $deviceModel, cmd = $cmd")
            if (cmd != null && cmd.length % 2 == 0) {
                if (DeviceManager.isClassicBluetoothModel(deviceModel)) {
                    ClassBt.getInstance().sendCommand(BleUtils.hexToBytes(cmd), sn)
                } else {
                    Ble.getInstance().writeWithPriority(BleUtils.hexToBytes(cmd), sn,priority)
                }
            }
        }

        fun writeCommand(deviceModel: String?,sourceData: String, sn: String) {
            if (TextUtils.isEmpty(sourceData)) {
                return
            }
            if (TextUtils.isEmpty(sn)) {
                return
            }
            if (!Ble.getInstance().isBluetoothEnabled()) {
                Logger.d("Ble is close")
                return
            }
            val cmd = preprocessData(deviceModel, sourceData)
            Logger.d("BluetoothDataWriteManager 蓝牙写入数据 $deviceModel, cmd = $cmd")

            if (cmd != null && cmd.length % 2 == 0) {
                if (DeviceManager.isClassicBluetoothModel(deviceModel)) {
                    // Classic models go through sendData here rather than sendCommand, with sn as
                    // the first argument.
                    ClassBt.getInstance().sendData(sn, BleUtils.hexToBytes(cmd))
                } else {
                    Ble.getInstance().writeCommand(BleUtils.hexToBytes(cmd), sn)
                }
            }
        }

        // Data that already starts with the packet head "789C" is passed through unchanged
        fun preprocessData(deviceModel: String?, sourceData: String?): String? {
            // Only compressed-data models are wrapped; for other models the input, null included,
            // is returned as is.
            return if (DeviceManager.isCompressedDataModel(deviceModel) && !sourceData?.startsWith("789C")!!) {
                HeadPhoneDataResolveManager.buildPacket(sourceData)
            } else {
                sourceData
            }
        }
    }


}
