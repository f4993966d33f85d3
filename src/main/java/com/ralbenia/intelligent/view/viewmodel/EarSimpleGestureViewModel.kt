package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.valvodex.ble.api.BleApi
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.home.HomeAllBean
import kotlinx.coroutines.launch

class EarSimpleGestureViewModel(stateHandle: SavedStateHandle) : ViewModel() {

    private val bleApiInstance by lazy { createBleApi() }

    var savedState: SavedStateHandle = stateHandle

    fun getBleApi(): BleApi {
        return bleApiInstance
    }

    fun getDevicesDto(): HomeAllBean.DevicesDTO? {
        return savedState.get<HomeAllBean.DevicesDTO>("devices_dto")
    }

    /**
     * Does nothing when the saved state holds no "devices_dto", so the write is skipped rather
     * than failing.
     */
    fun sendGestureData(data: String) {
        val dto =  getDevicesDto()
        dto?.let {
            getBleApi().write(BleUtils.hexStringToBytes(data), it.sn)
        }
    }

    fun reqGestureConfigure() {
        viewModelScope.launch {
            val model = getDevicesDto()?.model ?: ""
            // Bowie H2 gets an extra "BA2103" before the two common queries. The writes go out in
            // the order written here.
            if (isBowieH2(model)) {
                sendGestureData("BA2103")
            }

            sendGestureData("BA2100")
            sendGestureData("BA2101")
        }
    }


    fun isBowieH2(model: String): Boolean{
        // Exact, case-sensitive match.
        return if (model.isEmpty()) false else model == "Bowie H2"
    }

    companion object{
        fun createBleApi(): BleApi{
            return Ble.getApi()
        }
    }
}
