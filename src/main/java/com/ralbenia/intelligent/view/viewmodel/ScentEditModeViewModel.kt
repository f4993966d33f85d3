/*
 * Renames or deletes the scent mode that matches modeBean's id in the device kept in
 * SavedStateHandle. saveModeName edits the device's own mode list in place, keeps it as the
 * temporary list and sends it. deleteMode works on copies: it removes the matching mode, closes
 * the id gap and sends the result. saveScentModes then commits the temporary list to the device
 * and posts an UpdateDeviceEvent, so one of the two edit calls must run first.
 */
package com.ralbenia.intelligent.view.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.base.baseus.request.ControlRequest
import com.base.baseus.utils.GsonUtils
import com.valvodex.model.control.ScentMachModeAllDTO
import com.valvodex.model.control.ScentMachModeDTO
import com.valvodex.model.event.UpdateDeviceEvent
import com.valvodex.model.home.HomeAllBean.DevicesDTO
import com.ralbenia.intelligent.view.adapter.ScentModeWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class ScentEditModeViewModel(var stateHandle: SavedStateHandle) : ViewModel() {


    val controlRequest = ControlRequest()

    private var modeBeanLive = stateHandle.getLiveData<ScentModeWrap>(MODE_BEAN_STATE_KEY)
    var deviceDtoLive: LiveData<DevicesDTO> = stateHandle.getLiveData(DEVICE_DTO_STATE_KEY)

    private var tmpScents: MutableList<ScentMachModeDTO>?
        get() = stateHandle[TMP_SCENT_DOT_STATE_KEY]
        set(value) {
            stateHandle[TMP_SCENT_DOT_STATE_KEY] = value
        }


    fun saveModeName(name: String) {
        // The returned list is the device's own list, not a copy. Its matching entry already
        // carries the new name and modeBean's values before saveScentModes runs.
        val list = modeNameSetter(name)
        tmpScents = list
        sendControlRequest(
            deviceDto?.sn ?: "",
            GsonUtils.gsonString(ScentMachModeAllDTO(list?.toMutableList())),
            deviceDto?.model ?: ""
        )
    }

    private fun modeNameSetter(name: String): MutableList<ScentMachModeDTO>? {
        val deviceDTO = deviceDto
        val scentMachModeDTOS = deviceDTO?.params?.scentMachModeDTOS
        val iterator = scentMachModeDTOS?.iterator()
        while (iterator?.hasNext() == true) {
            val next = iterator.next()
            // Besides the name, the entry takes its density, fragrant and interval from modeBean,
            // so edits held in modeBean are sent as well.
            if (modeBean?.scentMachModeDTO?.id == next.id) {
                next.modeName = name
                next.density = modeBean?.scentMachModeDTO?.density
                next.fragrant = modeBean?.scentMachModeDTO?.fragrant
                next.interval = modeBean?.scentMachModeDTO?.interval
            }
        }
        // This is null when the device, its params or its list is missing, and the request then
        // carries a null list.
        return scentMachModeDTOS
    }

    fun saveScentModes() {
        tmpScents ?: return
        val deviceDTO = deviceDto

        deviceDTO?.params?.scentMachModeDTOS = tmpScents

        EventBus.getDefault().post(UpdateDeviceEvent(this.deviceDto, false))
    }

    fun sendControlRequest(sn: String, params: String, model: String) {
        controlRequest.setDeviceParams(sn, params, model)
    }

    suspend fun deleteMode() = withContext(Dispatchers.Default) {

        // The copies keep the deleted mode in the device until saveScentModes commits the change.
        tmpScents = mutableListOf()
        deviceDto?.params?.scentMachModeDTOS?.forEach {
            val newMode = it.copy()
            tmpScents?.add(newMode)
        }
        // A value of -1 means no match yet, so only entries after the removed one are renumbered.
        // For example, ids 0,1,2,3 with 1 deleted become 0,1,2.
        var deleteId = -1
        tmpScents?.let {
            val iterator = it.iterator()
            while (iterator.hasNext()) {
                val next = iterator.next()
                if (modeBean?.scentMachModeDTO?.id == next.id) {
                    deleteId = next.id ?: -1
                    iterator.remove()
                } else {
                    // Modes after the removed one move down by one id
                    if (deleteId != -1 && deleteId < (next.id ?: -1)) {
                        next.id = next.id?.minus(1)
                    }
                }
            }

            // The list is sent even when no id matched, in which case it is unchanged.
            sendControlRequest(
                deviceDto?.sn ?: "",
                GsonUtils.gsonString(ScentMachModeAllDTO(tmpScents)),
                deviceDto?.model ?: ""
            )
        }
    }


    var deviceDto: DevicesDTO?
        get() = stateHandle[DEVICE_DTO_STATE_KEY]
        set(value) {
            stateHandle[DEVICE_DTO_STATE_KEY] = value
        }

    /**
     * This exposes the private LiveData as mutable so callers can observe or set the mode.
     */
    fun getModeBeanLive(): MutableLiveData<ScentModeWrap> {
        return modeBeanLive
    }

    /**
     * This shares the key with modeBeanLive, so setting it reaches that LiveData's observers.
     */
    var modeBean: ScentModeWrap?
        get() = stateHandle[MODE_BEAN_STATE_KEY]
        set(value) {
            stateHandle[MODE_BEAN_STATE_KEY] = value
        }

    companion object {
        private const val DEVICE_DTO_STATE_KEY = "device_dto_state_key"
        private const val TMP_SCENT_DOT_STATE_KEY = "tmp_scent_dot_state_key"
        private const val MODE_BEAN_STATE_KEY = "mode_bean_state_key"
    }
}
