/*
 * Backs a smart mouse screen with one middle-key function, a mode-change marker and a switch, each
 * held in a lazily built LiveDataWrap stored in saved state. requestModeStatus queries the mode,
 * and parseDeviceData routes AA02 and AA03 replies into the wraps. writeStatusCommand remembers
 * the value of BA03 writes in tempFunctionCode so that a later AA03 switch reply can set mode FF
 * again; resetTempFunctionCode clears it.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

class SmartMouseAcitivityMainVm(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    private val tag = "SmartMouseAcitivityMainVm"
    private val funcStateWrap: Lazy<LiveDataWrap<String>> =
        lazy { buildLiveDataWrap("middle_key_func_state", "0F") }
    private val changeModeWrap: Lazy<LiveDataWrap<String>> =
        lazy { buildLiveDataWrap("middle_key_change_mode", "FF") }
    private val switchWrap: Lazy<LiveDataWrap<String>> =
        lazy { buildLiveDataWrap("middle_key_switch_statue", "") }

    override fun onBleDataReceived(data: String) {
        //do nothing
    }

    fun requestModeStatus() {
        bleQueueWrite("BA02")
    }

    fun getChangeModeWrap(): LiveDataWrap<String> {
        return changeModeWrap.value
    }

    fun getFuncStateWrap(): LiveDataWrap<String> {
        return funcStateWrap.value
    }

    fun getSwitchWrap(): LiveDataWrap<String> {
        return switchWrap.value
    }

    fun parseDeviceData(it: DistributionNetBean?) {
        // No length is checked, so an AA02 or AA03 reply shorter than six characters throws from
        // substring.
        it?.data?.let { data ->
            if (data.startsWith("AA02")) {
                //响应码+结果
                val result1 = data.substring(4, 6)
                Logger.d("SmartMouseHomeFragment result1 = $result1, tempFunctionCode1 = $tempFunctionCode")
                // A result of FF goes only to the change-mode wrap and any other value only to the
                // function wrap, e.g. "AA0203" sets the function to "03".
                if (result1 == "FF") {
                    getChangeModeWrap().setValue(result1)
                } else {
                    getFuncStateWrap().setValue(result1)
                }
            } else if (data.startsWith("AA03")) {
                //开关状态
                val result = data.substring(4, 6)

                getSwitchWrap().setValue(result)
                Logger.d("SmartMouseHomeFragment result = $result, tempFunctionCode = $tempFunctionCode")
                // The change-mode wrap is set again only when the switch reply is 01 and the last
                // BA03 write sent FF, e.g. after writeStatusCommand("BA03", "FF"), a reply of
                // "AA0301" sets it to FF.
                if (result == "01" && tempFunctionCode == "FF") {
                    //设置当前模式
                    getChangeModeWrap().setValue("FF")
                }
            }
        }
    }

    /**
     * Clears the remembered BA03 value so that later AA03 replies no longer set mode FF.
     */
    fun resetTempFunctionCode(){
        Logger.d("SmartMouseHomeFragment resetTempFunctionCode")
        tempFunctionCode = ""
    }

    var tempFunctionCode: String = ""
    /**
     * Joins code and value, e.g. ("BA03", "FF") gives "BA03FF". Only BA03 updates
     * tempFunctionCode, and it is set before the write, whatever bleQueueWrite returns.
     */
    fun writeStatusCommand(code: String, value: String): Boolean {
        val pair = StringBuffer(code).append(value).toString()
        Logger.d(tag + "writeDeviceStatus cmd = " + pair)
        if (code == "BA03") {
            tempFunctionCode = value
        }
        return bleQueueWrite(pair)
    }

    companion object


}
