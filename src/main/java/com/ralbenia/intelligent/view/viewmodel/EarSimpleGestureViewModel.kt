/*
 * Backs the simple gesture screen. The device being configured is read from the saved state under
 * "devices_dto", and gesture commands are converted from hex strings to bytes and written through
 * the shared BLE API to that device's serial number. reqGestureConfigure sends the query commands,
 * whose replies the screen can receive with intentFilter. getDefaultFunctionType supplies a click
 * type's fallback function from the bundled layout config.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.content.IntentFilter
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.base.baseus.base.application.BaseApplication
import com.base.baseus.utils.GsonUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.GestureConfigLayoutBean
import com.valvodex.model.home.HomeAllBean
import kotlinx.coroutines.launch

class EarSimpleGestureViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    /**
     * Obtained from Ble.getApi() on first use and kept for this ViewModel's lifetime.
     */
    private val bleApiInstance by lazy { createBleApi() }

    var savedState: SavedStateHandle = stateHandle

    /** The replies to the gesture queries: "00" and "03" on the button action, "01" on the model action. */
    val intentFilter = IntentFilter().apply {
        addAction("btn_configure_query_action")
        addAction("model_query_action")
    }

    /**
     * The function a click type has before the device reports one: the model's dual default in
     * the gesture layout config, as two hex digits; empty when the config names none.
     */
    fun getDefaultFunctionType(model: String, clickType: String): String {
        val data = GsonUtils.gsonToBean(
            Utils.readJsonFromAssets("gesture/gesture_config_layout.json", BaseApplication.getAppContext()),
            GestureConfigLayoutBean::class.java
        )
        // Uses the first config entry whose model contains the given model. A missing config,
        // entry or defaults block returns "".
        val defaults = data?.gestureData?.firstOrNull { it?.model?.contains(model) == true }?.defaultFuntion ?: return ""
        val value = when (clickType) {
            "00" -> defaults.dualDoubleClick
            "01" -> defaults.dualTripleClick
            "03" -> defaults.dualSingleClick
            else -> -1
        }
        // Formats the value as two uppercase hex digits, so 10 gives "0A". Unknown click types map
        // to -1, and they and any negative default give "".
        return if (value < 0) "" else String.format("%02X", value)
    }

    fun getBleApi(): BleApi {
        return bleApiInstance
    }

    fun getDevicesDto(): HomeAllBean.DevicesDTO? {
        return savedState.get<HomeAllBean.DevicesDTO>("devices_dto")
    }

    fun sendGestureData(data: String) {
        val dto =  getDevicesDto()
        // Without a saved device nothing is written.
        dto?.let {
            getBleApi().write(BleUtils.hexStringToBytes(data), it.sn)
        }
    }

    fun reqGestureConfigure() {
        viewModelScope.launch {
            val model = getDevicesDto()?.model ?: ""
            // The model isBowieH2 accepts gets an extra BA2103 query first. Every model then gets
            // BA2100 and BA2101, in that order.
            if (isBowieH2(model)) {
                sendGestureData("BA2103")
            }

            sendGestureData("BA2100")
            sendGestureData("BA2101")
        }
    }


    fun isBowieH2(model: String): Boolean{
        return if (model.isEmpty()) false else model == "Bowie H2"
    }

    companion object{
        fun createBleApi(): BleApi{
            return Ble.getApi()
        }
    }
}
