/*
 * Frames a hex command for a charging station and publishes it over MQTT. The payload is the
 * prefix CC55, a length field, the message, and this client's own id converted to hex, all turned
 * into bytes and addressed to deviceClientId.
 */
package com.base.module_common.mqtt.process.generate

import com.base.module_common.mqtt.base.MqttManager
import com.valvodex.ble.utils.BleUtils
import com.orhanobut.logger.Logger

import mqtt.MqttConversionUtils

import unnamed.toPaddedHex

object ChargingStationMqttSendManager {
    fun getSelfClientId() = MqttManager.getInstance().getClientId() ?: ""

    fun sendHexData(deviceClientId: String, msg: String) {
        // Counts the bytes of msg only, at two hex characters per byte, and leaves out the
        // appended client id: a 10-character msg gives 5 before toPaddedHex(2) formats it.
        val dataLength = (msg.length / 2).toPaddedHex(2)
        val clientIdHex = MqttConversionUtils.toHexString(getSelfClientId())
        Logger.d("str_selfClientId=${getSelfClientId()}")
        Logger.d("hex_str_selfClientId=${clientIdHex}")

        val payload = "CC55$dataLength$msg$clientIdHex"
        Logger.d("ChargingStationMqttSendManager send data=${payload}")
        MqttManager.getInstance().publishMessage(BleUtils.hexStringToBytes(payload), deviceClientId)
    }

}
