/*
 * Controls the charging station's ambient lamp: it switches the lamp and sets its colour, and it
 * reads back both states. Query and set commands are built by ChargingNebulaDataResolveManager
 * with code "17" for the lamp switch or "18" for the colour, and are sent through
 * ChargingNebulaDataSendManager. The send path uses the BLE channel flag from isBleConnected and
 * needs deviceDto's sn and serial. BLE and MQTT replies take the same parse path, and only items
 * whose action is "01" update atmosphereLampWrap or atmosphereColorWrap.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.valvodex.model.control.AtmosphereLightColorBean
import com.valvodex.model.control.NebulaActionBean
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

/**
 * 充电站氛围灯的viewmodel
 */
class ChargingNebulaAtmosphereLightViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {
    private val tag = "ChargingNebulaAddOrderViewModel"

    /**
     * Starts with an empty NebulaActionBean and later holds the whole "17" reply item, so
     * observers can read any of its fields.
     */
    val atmosphereLampWrap by lazy { buildLiveDataWrap("atmosphere_lamp_result", NebulaActionBean()) }
    /**
     * Holds only the value string of the latest "18" reply; it starts as "".
     */
    val atmosphereColorWrap by lazy { buildLiveDataWrap("atmosphere_color_result", "") }

    /**
     * 获取所有的氛围灯列表
     */

    fun getAtmosphereColors(): ArrayList<AtmosphereLightColorBean> {
        // Builds a new list on each call: five colour entries, each with a selector drawable, the
        // flag false and a hex colour string.
        val list = arrayListOf<AtmosphereLightColorBean>()
        list.add(
            AtmosphereLightColorBean(
                R.drawable.atmosphere_seletor_10, false, "FFF000"
            )
        )
        list.add(
            AtmosphereLightColorBean(
                R.drawable.atmosphere_seletor_11, false, "EE3831"
            )
        )
        list.add(
            AtmosphereLightColorBean(
                R.drawable.atmosphere_seletor_12, false, "6B21D9"
            )
        )
        list.add(
            AtmosphereLightColorBean(
                R.drawable.atmosphere_seletor_13, false, "2BB5B8"
            )
        )
        list.add(
            AtmosphereLightColorBean(
                R.drawable.atmosphere_seletor_14, false, "FFAD00"
            )
        )
        return list
    }

    /**
     * 蓝牙是否连接
     */

    fun isBleConnected(): Boolean {
        // Treats the link as connected only when connectState equals 2; the result tells the send
        // manager which channel to use.
        return connectState == 2
    }

    /**
     * 发送开关状态查询
     */

    fun sendLampQuery() {
        // Builds a read request for code "17"; replies arrive later through onBleDataReceived.
        val cmd = ChargingNebulaDataResolveManager.buildQueryInstructions("17")
        sendCommand(isBleConnected(), cmd)
    }

    /**
     * 发送颜色查询状态
     */

    fun sendColorQuery() {
        val cmd = ChargingNebulaDataResolveManager.buildQueryInstructions("18")
        sendCommand(isBleConnected(), cmd)
    }

    /**
     * 开关氛围灯
     */

    fun sendLamp(action: String?) {
        // A null action builds no command, so nothing is sent.
        val cmd = action?.let { ChargingNebulaDataResolveManager.buildSetValueInstructions("17", it) }
        cmd?.let {
            sendCommand(isBleConnected(), it)
        }
    }

    /**
     * 发送氛围灯颜色
     */

    fun sendColor(action: String?) {
        // Same as sendLamp but for code "18", with the action string as the value to set.
        val cmd = action?.let { ChargingNebulaDataResolveManager.buildSetValueInstructions("18", it) }
        cmd?.let {
            sendCommand(isBleConnected(), it)
        }
    }

    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=$data")
        val commandResult = ChargingNebulaDataResolveManager.parseActionList(data)
        // A null or empty parse result is ignored; otherwise every parsed item is handled.
        if (commandResult != null && commandResult.size > 0) {
            for (item in commandResult) {
                handleReceivedItem(item)
            }
        }
    }

    override fun onMqttData(mqttData: String) {
        // MQTT payloads are parsed exactly like BLE data, so both channels update the same wraps.
        onBleDataReceived(mqttData)
    }

    private fun handleReceivedItem(item: NebulaActionBean?) {
        if (item == null) {
            Logger.d(tag + " resolveData item is null")
            return
        }
        when (item.code) {
            // 查询氛围灯开关状态
            "17" -> {
                // Replies with any action other than "01" are dropped, so the wrap keeps its
                // previous item.
                if ("01" == item.action) {
                    atmosphereLampWrap.setValue(item)
                }
            }
            // 查询氛围灯颜色
            "18" -> {
                if ("01" == item.action) {
                    // A reply with a null value leaves the colour wrap unchanged.
                    item.value?.let { atmosphereColorWrap.setValue(it) }
                }
            }
        }
    }

    /**
     * Sends only when deviceDto, its sn and its serial are all non-null; otherwise it does
     * nothing.
     */
    private fun sendCommand(isBleOnLine: Boolean, cmdStr: String) {
        deviceDto?.let { it ->
            it.sn?.let { sn ->
                deviceDto?.let { it ->
                    it.serial?.let { serial -> ChargingNebulaDataSendManager.sendCommand(isBleOnLine, sn, cmdStr, serial) }
                }
            }
        }
    }
}
