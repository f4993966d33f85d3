/*
 * Watches incoming device frames, from BLE or relayed through MQTT, for one fixed prefix and then
 * passes true to the e member of cancelOrderResult.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2

class ChargingStationOrderTaskViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    val cancelOrderResult by lazy { buildLiveDataWrap("cancel_order_result", false) }

    override fun onBleDataReceived(data: String) {
        // Any other frame is ignored, so cancelOrderResult is left untouched.
        if (data.startsWith("55AA100700020112")) {
            cancelOrderResult.e(true)
        }
    }

    override fun onMqttData(mqttData: String) {
        onBleDataReceived(mqttData)
    }
}
