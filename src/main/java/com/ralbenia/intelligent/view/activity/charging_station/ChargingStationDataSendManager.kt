package com.ralbenia.intelligent.view.activity.charging_station

import com.base.module_common.mqtt.process.MqttCmdConst
import com.base.module_common.mqtt.process.generate.ChargingStationMqttSendManager
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils

/**
 * Sends a hex-encoded command to a charging station by one of two routes. When BLE is online it
 * sends raw bytes over BLE addressed by sn; otherwise it sends the hex string over MQTT to the
 * group built from serial.
 */
object ChargingStationDataSendManager{
    fun sendMessage(isBleOnline: Boolean, sn: String, msg: String, serial: String){
        if (isBleOnline){
            Ble.getInstance().sendData(BleUtils.hexStringToBytes(msg), sn)
        }else{
            ChargingStationMqttSendManager.sendHexData(MqttCmdConst.buildGroupId(serial), msg)
        }
    }
}
