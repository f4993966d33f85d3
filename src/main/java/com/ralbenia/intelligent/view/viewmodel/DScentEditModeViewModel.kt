/*
 * Renames or deletes one scent mode of the device in SavedStateHandle, choosing the target by the
 * id in modeBean. renameMode edits matching entries of the device's own list in place, while
 * deleteMode works on a copied list, removes the target and renumbers later ids; each stores its
 * result in scentModes and passes the serialized list to controlRequest.setDeviceParams.
 * commitScentModes then writes scentModes into deviceDto and posts an UpdateDeviceEvent, so it
 * only acts after one of those two calls has run.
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
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.adapter.DScentModeWrap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

class DScentEditModeViewModel(private var stateHandle: SavedStateHandle) : ViewModel() {

    val controlRequest = ControlRequest()

    var modeBeanLiveData: MutableLiveData<DScentModeWrap> = stateHandle.getLiveData(KEY_MODE_BEAN)

    var deviceDtoLiveData: LiveData<HomeAllBean.DevicesDTO> = stateHandle.getLiveData(KEY_DEVICE_DTO)

    var modeBean: DScentModeWrap?
        set(value) {
            stateHandle[KEY_MODE_BEAN] = value
        }
        get() = stateHandle[KEY_MODE_BEAN]

    var deviceDto: HomeAllBean.DevicesDTO?
        set(value) {
            stateHandle[KEY_DEVICE_DTO] = value
        }
        get() = stateHandle[KEY_DEVICE_DTO]

    /**
     * Result of the last rename or delete, read by commitScentModes.
     */
    private var scentModes: MutableList<ScentMachModeDTO>?
        set(value) {
            stateHandle[KEY_SCENT_MODES] = value
        }
        get() = stateHandle[KEY_SCENT_MODES]


    /**
     * Edits entries of deviceDto's list in place and returns that same list, not a copy; only the
     * name comes from the argument, while density, fragrant and interval are taken from modeBean.
     */
    fun updateModeFields(modeName: String?): MutableList<ScentMachModeDTO>? {
        val currentList = deviceDto?.params?.scentMachModeDTOS
        currentList?.forEach {
            if (modeBean?.scentMachModeDTO?.id == it.id) {
                it.modeName = modeName
                it.density = modeBean?.scentMachModeDTO?.density
                it.fragrant = modeBean?.scentMachModeDTO?.fragrant
                it.interval = modeBean?.scentMachModeDTO?.interval
            }
        }
        return currentList
    }

    fun renameMode(name: String) {
        scentModes = updateModeFields(name)
        // Missing sn or model is sent as an empty string; toMutableList() passes the request a new
        // list.
        sendScentParams(
            deviceDto?.sn ?: "",
            GsonUtils.gsonString(ScentMachModeAllDTO(scentModes?.toMutableList())),
            deviceDto?.model ?: "",
        )
    }

    fun commitScentModes() {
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
     * Example: ids 0, 1, 2, 3 with modeBean id 1 give 0, 1, 2 after removal, because 2 and 3 each
     * drop by one; entries before the removed one in the list are not renumbered.
     */
    suspend fun deleteMode() =
        withContext(Dispatchers.IO) {
            scentModes = mutableListOf()
            deviceDto?.params?.scentMachModeDTOS?.forEach {
                scentModes?.add(it.copy())
            }
            // -1 means nothing has been removed yet, so no id is shifted until the match is found.
            var deleteId = -1
            scentModes?.run {
                iterator().run {
                    while (hasNext()) {
                        next().run {
                            if (modeBean?.scentMachModeDTO?.id == id) {
                                deleteId = id ?: -1
                                // Removing through the iterator avoids a
                                // ConcurrentModificationException while the loop is still
                                // iterating.
                                remove()
                            } else if (deleteId != -1 && deleteId < (id ?: -1)) {
                                // modes after the removed one move down by one
                                id = id?.minus(1)
                            }
                        }
                    }
                }
                // Runs even when no id matched, in which case the unchanged copy is sent.
                sendScentParams(
                    deviceDto?.sn ?: "",
                    GsonUtils.gsonString(ScentMachModeAllDTO(scentModes)),
                    deviceDto?.model ?: "",
                )
            }
        }

    companion object {
        private const val KEY_SCENT_MODES = "tmp_scent_dot_state_key"
        private const val KEY_MODE_BEAN = "mode_bean_state_key"
        private const val KEY_DEVICE_DTO = "device_dto_state_key"
    }
}
