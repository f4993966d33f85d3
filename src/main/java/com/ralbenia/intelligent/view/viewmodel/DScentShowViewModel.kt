/*
 * Keeps the scent machine's power, density, fragrant and interval values in the SavedStateHandle
 * and refreshes them from device replies. processData picks a branch by each reply's prefix and
 * updates a ScentMachModeDTO. It then names that DTO through matchModeName, which compares it with
 * the device's stored modes, and writes it back with saveScentData, which feeds resultLiveData.
 * updateGradeByDensity derives a separate grade of 1 to 3 that feeds gradeLiveData.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.base.valvodex.utils.ContextCompatUtils
import com.valvodex.model.control.ScentMachModeDTO
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DScentShowViewModel(private val stateHandle: SavedStateHandle) :
    BleViewModel(stateHandle) {

    private val tag = "ScentMachShowViewModel"

    /**
     * Emits whenever saveScentData writes this key. scentData reads the same key and falls back to
     * an empty ScentMachModeDTO.
     */
    val resultLiveData: LiveData<ScentMachModeDTO> = stateHandle.getLiveData("scent_result_data_key")
    val scentData: ScentMachModeDTO
        get() = stateHandle.get("scent_result_data_key") ?: ScentMachModeDTO()

    val gradeLiveData: LiveData<Int> = stateHandle.getLiveData("scent_grade_state_key")
    /**
     * Declared nullable, but it falls back to 1 when no grade is stored, so it never yields null.
     */
    val grade: Int?
        get() = stateHandle.get("scent_grade_state_key") ?: 1

    val dataLiveData = MutableLiveData<Any>()
    //保存成功liveData
    val saveResultLiveData = MutableLiveData<Boolean>()
    val pendingLiveData = MutableLiveData<Any>()
    val statusLiveData = MutableLiveData<Any>()

    override fun processData(data: String) {
        Log.e(tag, "onBleDataReceive $data")
        // Runs in a coroutine because matchModeName suspends. Replies with any other prefix are
        // ignored.
        viewModelScope.launch {
            when {
                data.startsWith("AA01") -> {
                    // A partial reply changes only its own field and keeps the rest of the stored
                    // values.
                    val current = scentData
                    current.power = BleCommandUtil.parseByteAt4(data)
                    matchModeName(current)
                    saveScentData(current)
                }
                //获取当前浓度
                data.startsWith("AA03") -> {
                    val density = BleCommandUtil.resolveDuration(data)
                    val current = scentData
                    current.density = density
                    matchModeName(current)
                    saveScentData(current)
                }
                //获取当前工作模式
                data.startsWith("AA05") -> {
                    // These logs parse characters 4 to 12 as hex, so a reply shorter than 12
                    // characters throws inside the coroutine.
                    Log.e(tag, data.substring(8, 12).toInt(16).toDouble().toString())
                    Log.e(tag, data.substring(4, 8).toInt(16).toDouble().toString())
                    val (fragrant, interval) = BleCommandUtil.resolveFragrantAndInternal(data)
                    val current = scentData
                    current.fragrant = fragrant
                    current.interval = interval
                    matchModeName(current)
                    saveScentData(current)
                }
                //获取当前工作状态
                data.startsWith("AA0B") -> {
                    // A full status reply starts from a fresh DTO instead of merging into the
                    // stored one.
                    val modeInfo = ScentMachModeDTO()
                    val (power, triple) = BleCommandUtil.resolveAllInfo(data)
                    val (density, fragrant, interval) = triple
                    modeInfo.power = power
                    modeInfo.density  = density
                    modeInfo.fragrant = fragrant
                    modeInfo.interval = interval
                    matchModeName(modeInfo)
                    saveScentData(modeInfo)
                    saveResultLiveData.value = true
                }
                //设为默认浓度
                data.startsWith("AA0C") -> {
                    dataLiveData.value = BleCommandUtil.resolveModify0C(data)
                }
            }
        }
    }

    /**
     * 根据浓度更新等级
     */
    fun updateGradeByDensity() {
        // Up to 30 gives grade 1, above 30 up to 50 gives 2, and above 50 gives 3; for example,
        // density 45 gives 2. A null density changes nothing. A grade is written only when it
        // differs, so gradeLiveData emits only on real changes.
        val density = scentData.density
        density?.let {
            when {
                it <= 30 -> {
                    if (grade != 1) {
                        saveGrade(1)
                    }
                }
                it <= 50 -> {
                    if (grade != 2) {
                        saveGrade(2)
                    }
                }
                else -> {
                    if (grade != 3) {
                        saveGrade(3)
                    }
                }
            }
        }

    }

    /**
     * 将当前香薰信息，跟设备中的匹配，获得名称
     */
    suspend fun matchModeName(scentData: ScentMachModeDTO) {
        // Changes modeName on the passed object itself, so callers must wait for it before saving.
        // The first stored mode whose density, fragrant and interval all match supplies the name,
        // or an empty string if that name is null. No match, or no device, params or list, gives
        // the custom-mode string.
        withContext(Dispatchers.IO) {
            val scentMachModeDTO = getDevice()?.params?.scentMachModeDTOS?.find {
                scentData.density  == it.density
                        && scentData.fragrant  == it.fragrant
                        && scentData.interval  == it.interval
            }

            if (null == scentMachModeDTO) {
                scentData.modeName  = ContextCompatUtils.getString2(R.string.str_custorm)
            } else {
                scentData.modeName = scentMachModeDTO.modeName ?: ""
            }
        }
    }

    fun saveScentData(value: ScentMachModeDTO) {
        stateHandle["scent_result_data_key"] = value
    }

    fun saveGrade(value: Int?) {
        stateHandle["scent_grade_state_key"] = value
    }

    /**
     * The stored scent values are not changed here.
     */
    fun sendParams(sn: String, params: String, model: String) {
        controlRequest.setDeviceParams(sn, params, model)
    }

    companion object
}
