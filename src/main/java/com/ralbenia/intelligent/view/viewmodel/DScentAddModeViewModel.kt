/*
 * Adds one scent mode to the device held in SavedStateHandle. addNewMode copies the device's mode
 * list into scentModes, appends a mode with defaults for any missing values, then serializes the
 * list and passes it to controlRequest.setDeviceParams. The device's own list stays untouched
 * until commitScentModes writes scentModes back and posts an UpdateDeviceEvent, so commit only
 * acts after addNewMode has filled scentModes.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.baseus.request.ControlRequest
import com.base.baseus.utils.GsonUtils
import com.valvodex.model.control.ScentMachModeAllDTO
import com.valvodex.model.control.ScentMachModeDTO
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DScentAddModeViewModel(private var stateHandle: SavedStateHandle) : ViewModel() {

    val controlRequest = ControlRequest()

    /**
     * Reads the same key as deviceDto, so assigning deviceDto updates observers of this LiveData.
     */
    var scentModesLiveData: LiveData<HomeAllBean.DevicesDTO> = stateHandle.getLiveData(KEY_DEVICE_DTO)

    var deviceDto: HomeAllBean.DevicesDTO?
        set(value) {
            stateHandle[KEY_DEVICE_DTO] = value
        }
        get() = stateHandle[KEY_DEVICE_DTO]

    /**
     * Working copy of the modes, null until addNewMode stores one or saved state restores it.
     */
    var scentModes: MutableList<ScentMachModeDTO>?
        set(value) {
            stateHandle[KEY_SCENT_MODES] = value
        }
        get() = stateHandle[KEY_SCENT_MODES]

    fun commitScentModes() {
        // A null scentModes makes this a no-op, so no event is posted before a mode has been
        // added.
        scentModes?.let {
            deviceDto?.params?.scentMachModeDTOS = it
            EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, false))
        }
    }

    fun sendScentParams(
        sn: String,
        params: String,
        model: String
    ) {
        controlRequest.setDeviceParams(sn, params, model)
    }

    /**
     * Null arguments fall back to the companion defaults (density 50, fragrant 0.3, interval 3);
     * the first constructor value is the list size before the add, e.g. 3 when three modes already
     * exist.
     */
    suspend fun addNewMode(modeName: String?, density: Int?, fragrant: Double?, interval: Int?) =
        withContext(Dispatchers.IO) {
            // A fresh list with copy() of each entry keeps deviceDto's own modes unchanged until
            // commitScentModes replaces them.
            scentModes = mutableListOf()
            deviceDto?.params?.scentMachModeDTOS?.forEach {
                scentModes?.add(it.copy())
            }
            scentModes?.run {
                add(
                    ScentMachModeDTO(
                        size,
                        modeName,
                        density ?: DEFAULT_DENSITY,
                        fragrant ?: DEFAULT_FRAGRANT,
                        interval ?: DEFAULT_INTERVAL
                    )
                )
                Log.e(
                    "rtv_add_mode",
                    "density=$density fragrant=$fragrant interval=$interval"
                )
                // A missing deviceDto, sn or model is sent as an empty string, and toMutableList()
                // hands the request a new list.
                sendScentParams(
                    deviceDto?.sn ?: "",
                    GsonUtils.gsonString(ScentMachModeAllDTO(toMutableList())),
                    deviceDto?.model ?: ""
                )
            }
        }

    companion object {
        private const val KEY_DEVICE_DTO = "device_dto_state_key"
        private const val KEY_SCENT_MODES = "tmp_scent_dot_state_key"
        private const val DEFAULT_DENSITY = 50
        private const val DEFAULT_FRAGRANT = 0.3
        private const val DEFAULT_INTERVAL = 3
    }
}
