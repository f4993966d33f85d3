/*
 * Adds one scent mode to the device kept in SavedStateHandle. addNewMode copies the device's
 * current modes into a temporary list, appends the new mode and sends the whole list as JSON
 * through ControlRequest. saveScentModes then writes that temporary list into the device's params
 * and posts an UpdateDeviceEvent. addNewMode must run before saveScentModes, or the save does
 * nothing.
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

class ScentAddModeViewModel(var stateHandle: SavedStateHandle) : ViewModel() {


    val controlRequest = ControlRequest()

    var deviceDtoLive: LiveData<HomeAllBean.DevicesDTO> = stateHandle.getLiveData(DEVICE_DTO_STATE_KEY)

    private var tmpScents: MutableList<ScentMachModeDTO>?
        get() = stateHandle[TMP_SCENT_DOT_STATE_KEY]
        set(value) {
            stateHandle[TMP_SCENT_DOT_STATE_KEY] = value
        }

    fun saveScentModes() {
        // With no temporary list from addNewMode, this returns without changing the device or
        // posting an event.
        tmpScents ?: return
        val deviceDTO = deviceDto
        // This changes the stored device object itself, and the event below carries that same
        // object.
        deviceDTO?.params?.scentMachModeDTOS = tmpScents
        EventBus.getDefault().post(UpdateDeviceEvent(this.deviceDto, false))
    }

    fun sendControlRequest(sn: String, params: String, model: String) {
        controlRequest.setDeviceParams(sn, params, model)
    }

    suspend fun addNewMode(modeName: String?, density: Int?, fragrant: Double?, interval: Int?) =
        withContext(Dispatchers.Default) {
            // A fresh list on each call stops earlier adds from piling up, and copying each mode
            // leaves the device's own modes untouched until saveScentModes.
            tmpScents = ArrayList()
            deviceDto?.params?.scentMachModeDTOS?.forEach {
                val newMode = it.copy()
                tmpScents?.add(newMode)
            }

            // The new mode's id is the list size, so three existing modes give id 3. Null inputs
            // fall back to density 50, fragrant 0.3 and interval 3.
            tmpScents?.let { tmpList ->
                tmpList.add(
                    ScentMachModeDTO(tmpList.size, modeName,
                        density ?: 50, fragrant ?: 0.3,
                        interval ?: 3)
                )

                Log.e("rtv_add_mode", "density=$density fragrant=$fragrant interval=$interval");

                // The full list, with the new mode included, is sent rather than the single mode.
                // A missing sn or model is sent as an empty string.
                sendControlRequest(
                    deviceDto?.sn ?: "",
                    GsonUtils.gsonString(ScentMachModeAllDTO(tmpList.toMutableList())),
                    deviceDto?.model ?: ""
                )

            }
        }


    var deviceDto: HomeAllBean.DevicesDTO?
        get() = stateHandle[DEVICE_DTO_STATE_KEY]
        set(value) {
            stateHandle[DEVICE_DTO_STATE_KEY] = value
        }

    companion object {
        private const val DEVICE_DTO_STATE_KEY = "device_dto_state_key"
        private const val TMP_SCENT_DOT_STATE_KEY = "tmp_scent_dot_state_key"
    }
}
