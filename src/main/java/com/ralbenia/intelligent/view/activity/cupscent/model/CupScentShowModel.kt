/*
 * Drives the main display screen of a cup scent device. The query and set methods send BA-prefixed
 * hex commands, and onBleDataReceived maps each matching AA-prefixed reply into a wrapper for
 * battery, mouth, interval and time parameters, or set-command results. Replies are parsed in a
 * coroutine on viewModelScope, so the wrappers change after onBleDataReceived returns. refreshAll
 * sends the battery, interval and mouth queries back to back.
 */
package com.ralbenia.intelligent.view.activity.cupscent.model

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.valvodex.model.control.CupScentParamDto
import com.ralbenia.intelligent.utils.util_ble.BleCommandUtil
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import com.base.module_common.extension.toHexPadded
import kotlinx.coroutines.launch

class CupScentShowModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle),
    CupScentCommandModel {


    companion object {
        private val KEY_cup_scent_BATTERY = "cup_scent_battery_key"
        private val KEY_cup_scent_MOUTH = "cup_scent_mouth_key"
        private val KEY_cup_scent_INTERVAL = "cup_scent_interval_key"
        private val KEY_cup_scent_SET_MOUTH = "cup_scent_set_mouthm"
        private val KEY_cup_scent_SET_PARAM  = "cup_scent_set_param"
    }

    val batteryWrap by lazy { buildLiveDataWrap(KEY_cup_scent_BATTERY, 0) }

    val mouthWrap by lazy { buildLiveDataWrap(KEY_cup_scent_MOUTH, 0) }

    val intervalWrap by lazy { buildLiveDataWrap(KEY_cup_scent_INTERVAL, CupScentParamDto()) }

    val setMouthWrap by lazy { buildLiveDataWrap(KEY_cup_scent_SET_MOUTH, false) }

    val setParamWrap by lazy { buildLiveDataWrap(KEY_cup_scent_SET_PARAM, false) }

    /**
     * Codes 1 to 3 become two-digit strings, and any other code gives an empty string.
     */
    fun getModeCode(code: Int) = when(code){
        1->"01"
        2->"02"
        3->"03"
        else ->""
    }

    fun getSideName(code: Int) =
        when (code) {
            1 -> "L"
            2 -> "R"
            3 -> "L+R"
            else -> ""
        }

    private fun queryBattery(){
        writeToDevice("BA03")
    }

    fun queryMouth(){
        writeToDevice("BA04")
    }

    fun setTag(tag: String){
        writeToDevice("BA05$tag")
    }

    /**
     * unit interval minute
     * unit time second
     */
    fun setIntervalAndTime(interval:Float,time: Float){
        // Both values are sent in tenths of a second, with fractions truncated. An interval of 1.5
        // min gives 900 and a time of 0.5 s gives 5. Time is placed before interval in the
        // command.
        var intervalHex = (interval * 60 * 10).toInt().toHexPadded(4)
        var timeHex = (time * 10).toInt().toHexPadded(4)
        writeToDevice("BA0B$timeHex$intervalHex")
    }

    fun refreshAll(){
        queryBattery()
        queryInterval()
        queryMouth()
    }

    fun queryInterval(){
        writeToDevice("BA0A")
    }

    override fun onBleDataReceived(data: String) {
        Logger.d("$TAG: onBleDataReceive: $data")
        // Empty replies are ignored.
        if (TextUtils.isEmpty(data)) return
        viewModelScope.launch {
            when{
                data.startsWith("AA03")->{
                    batteryWrap.setValue(BleCommandUtil.parseByteAt4(data))
                }

                data.startsWith("AA0A") ->{
                    val dto = CupScentParamDto()
                    // Reverses the encoding and clamps small values. A raw time of 5 gives 0.5 s,
                    // with a floor of 0.3 s. A raw interval of 900 gives 90000/1000 = 90, then 1.5
                    // min, with a floor of 1 min. The integer division drops sub-second parts.
                    dto.time = (data.substring(4,8).toInt(16) * 100 /1000f).coerceAtLeast(0.3f)
                    dto.interval = (data.substring(8,12).toInt(16) * 100/1000/60f).coerceAtLeast(1f)
                    intervalWrap.setValue(dto)
                }

                data.startsWith("AA04")->{
                    mouthWrap.setValue(data.substring(4,6).toInt(16))
                }

                data.startsWith("AA05")->{
                    // Any nonzero result from resolveModify0C counts as success, and the same rule
                    // applies to AA0B.
                    setMouthWrap.setValue(BleCommandUtil.resolveModify0C(data) != 0)
                }

                data.startsWith("AA0B")->{
                    setParamWrap.setValue(BleCommandUtil.resolveModify0C(data) != 0)
                }

            }
        }
    }
}
