/*
 * Turns Bluetooth reply strings from the scent machine into a ScentMachModeDTO stored in the
 * SavedStateHandle, and derives a grade of 1 to 3 from that DTO's density. processData picks a
 * branch by the reply's hex prefix. Each status branch fills or replaces the DTO read through
 * scentData, names it with matchModeName against the device's preset modes, and writes it back
 * with saveScentData; that write is what scentResultLiveData observers receive. The full-status
 * reply also sets saveState to true, and the AA0C reply goes only to queryResult. adjustGrade
 * reads the stored density and writes a grade through saveGrade only when the grade differs.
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

class ScentMachShowViewModel(private val stateHandle: SavedStateHandle) : BleViewModel(stateHandle) {

    private var TAG = "ScentMachShowViewModel"
    val queryResult = MutableLiveData<Any?>()
    val saveState = MutableLiveData<Boolean?>()
    val scentResultLiveData: LiveData<ScentMachModeDTO> =
        stateHandle.getLiveData(STATE_SCENT_RESULT_DATA_KEY)
    val scentGradeLiveData: LiveData<Int> = stateHandle.getLiveData(STATE_SCENT_GRADE_KEY)

    /**
     * When nothing is stored yet, a fresh DTO is returned, so the first partial reply such as AA01
     * fills in only its own field.
     */
    val scentData: ScentMachModeDTO
        get() {
            return stateHandle.get(STATE_SCENT_RESULT_DATA_KEY) ?: ScentMachModeDTO()
        }

    val scentGrade: Int?
        get() {
            // Reads 1 when no grade is stored, so callers never get null even though the type
            // allows it.
            return stateHandle.get(STATE_SCENT_GRADE_KEY) ?: 1
        }

    val pendingState = MutableLiveData<Any?>()

    override fun processData(data: String) {
        Log.e(TAG, "onBleDataReceive $data")
        // viewModelScope runs on the main dispatcher, so the suspend call to matchModeName is
        // possible here and the direct LiveData value assignments below are allowed.
        viewModelScope.launch {
            when {
                data.startsWith("AA01") -> {
                    val current = scentData
                    current.power = BleCommandUtil.parseByteAt4(data)
                    matchModeName(current)
                    saveScentData(current)
                }

                data.startsWith("AA03") -> {
                    val density = BleCommandUtil.resolveDuration(data)
                    val current = scentData
                    current.density = density
                    matchModeName(current)
                    saveScentData(current)
                }

                data.startsWith("AA05") -> {
                    // These two hex fields are only logged; the stored values come from
                    // resolveFragrantAndInternal. For example, "000A" at characters 4 to 8 logs
                    // 10.0. The reply needs at least 12 characters for these substrings.
                    val start = data.substring(8, 12).toInt(16).toDouble()
                    Log.e(TAG, start.toString())
                    val interValue = data.substring(4, 8).toInt(16).toDouble()
                    Log.e(TAG, interValue.toString())
                    val pair = BleCommandUtil.resolveFragrantAndInternal(data)
                    val current = scentData
                    current.fragrant = pair.first
                    current.interval = pair.second
                    matchModeName(current)
                    saveScentData(current)
                }

                // Builds a new DTO instead of merging, because this reply carries all four values;
                // triple.second holds density, fragrant and interval in that order.
                data.startsWith("AA0B") -> {
                    val entry = ScentMachModeDTO()
                    val triple = BleCommandUtil.resolveAllInfo(data)
                    entry.power = triple.first.toInt()
                    entry.density = triple.second.first
                    entry.fragrant = triple.second.second
                    entry.interval = triple.second.third
                    matchModeName(entry)
                    saveScentData(entry)
                    saveState.value = true
                }

                data.startsWith("AA0C") -> {
                    queryResult.value = BleCommandUtil.resolveModify0C(data)
                }
            }
        }
    }

    // Takes the name of the preset mode with the same density, fragrance and interval, or marks the mode as custom
    suspend fun matchModeName(scentMachModeDTO: ScentMachModeDTO) =
        withContext(Dispatchers.IO) {
            // The labelled return leaves forEach at the first preset whose three values match, so
            // list order decides between duplicates. A missing device, params or list gives null.
            val result = run {
                getDevice()?.params?.scentMachModeDTOS?.forEach { entry ->
                    if (scentMachModeDTO.density == entry.density && scentMachModeDTO.fragrant == entry.fragrant && scentMachModeDTO.interval == entry.interval) {
                        return@run entry
                    }
                }
                null
            }
            if (result == null) {
                scentMachModeDTO.modeName = ContextCompatUtils.getString2(R.string.str_custorm)
            } else {
                // A matching preset with no name gives an empty name rather than the custom label.
                scentMachModeDTO.modeName = result.modeName ?: ""
            }
        }

    fun saveScentData(scentMachModeDTO: ScentMachModeDTO) {
        stateHandle.set(STATE_SCENT_RESULT_DATA_KEY, scentMachModeDTO)
    }

    fun saveGrade(grade: Int?) {
        stateHandle.set(STATE_SCENT_GRADE_KEY, grade)
    }

    fun sendCommand(sn: String, params: String, model: String) {
        controlRequest.setDeviceParams(sn, params, model)
    }

    // Maps the density to grade 1 (up to 30), 2 (up to 50) or 3, saving it only when it changes
    fun adjustGrade() {
        // When density is null, no branch runs and the stored grade stays unchanged. For example,
        // a density of 45 fails the first test, passes the second and saves 2 unless 2 is already
        // stored.
        val densityValue = scentData?.density?.toInt()
        when {
            densityValue != null && densityValue <= 30 -> {
                val grade = scentGrade
                // With no grade stored, scentGrade reads 1, so a low density saves nothing in that
                // case.
                if (grade == null || grade != 1) {
                    saveGrade(1)
                }
            }

            densityValue != null && densityValue <= 50 -> {
                val grade2 = scentGrade
                if (grade2 == null || grade2 != 2) {
                    saveGrade(2)
                }
            }

            densityValue != null -> {
                val grade3 = scentGrade
                if (grade3 == null || grade3 != 3) {
                    saveGrade(3)
                }
            }
        }
    }

    companion object {
        /**
         * scentResultLiveData, scentData and saveScentData all use these keys, so renaming one
         * loses state that was saved earlier.
         */
        const val STATE_SCENT_RESULT_DATA_KEY = "scent_result_data_key"
        const val STATE_SCENT_GRADE_KEY = "scent_grade_state_key"
    }
}
