/*
 * Sends one hex-encoded command to a charging station: over BLE as raw bytes addressed by sn when
 * the Bluetooth link is up, otherwise as the hex string over MQTT to the group id built from
 * serial.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula

import com.base.module_common.mqtt.process.MqttCmdConst
import com.base.module_common.mqtt.process.generate.ChargingStationMqttSendManager
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils

object ChargingNebulaDataSendManager {

    fun sendCommand(isBleOnline: Boolean, sn: String, msg: String, serial: String) {
        if (isBleOnline) {
            Ble.getInstance().sendData(BleUtils.hexToBytes(msg), sn)
        } else {
            ChargingStationMqttSendManager.sendHexData(MqttCmdConst.buildGroupId(serial), msg)
        }
    }
}
