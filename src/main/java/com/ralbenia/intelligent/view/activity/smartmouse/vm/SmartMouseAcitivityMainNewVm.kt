/*
 * Backs a smart mouse screen that reads and writes three middle-key function slots and a switch
 * state over BLE. requestFunctionStatus queues one query per slot. The hex replies arrive through
 * parseDeviceData, which stores each result in a lazily created LiveDataWrap tied to a saved-state
 * key. writeStatusCommand sends a code with a value, and for BA11 writes it also remembers the
 * value in tempFunctionCode, which parseDeviceData only logs.
 */
package com.ralbenia.intelligent.view.activity.smartmouse.vm

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.base.module_common.extension.getClassSimpleName
import com.valvodex.model.event.DistributionNetBean
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

class SmartMouseAcitivityMainNewVm(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {

    private val tag = "SmartMouseAcitivityMainNewVm"
    /**
     * Each wrap is built on first access with its saved-state key and default, e.g. slot one
     * defaults to "02".
     */
    private val oneFuncWrap: Lazy<LiveDataWrap<String>> =
        lazy { buildLiveDataWrap("middle_key_one_func_state", "02") }
    private val twoFuncWrap: Lazy<LiveDataWrap<String>> =
        lazy { buildLiveDataWrap("middle_key_two_func_state", "01") }
    private val threeFuncWrap: Lazy<LiveDataWrap<String>> =
        lazy { buildLiveDataWrap("middle_key_three_func_state", "04") }
    private val switchWrap: Lazy<LiveDataWrap<String>> =
        lazy { buildLiveDataWrap("middle_key_switch_statue", "") }

    override fun onBleDataReceived(data: String) {
        //do nothing
    }

    /**
     * Queries slots 1 to 3 in order; replies are matched to slots by the index inside the reply,
     * not by arrival order.
     */
    fun requestFunctionStatus() {
        bleQueueWrite("BA1001")
        bleQueueWrite("BA1002")
        bleQueueWrite("BA1003")
    }

    fun getOneFuncWrap(): LiveDataWrap<String> {
        return oneFuncWrap.value
    }

    fun getThreeFuncWrap(): LiveDataWrap<String> {
        return threeFuncWrap.value
    }

    fun getTwoFuncWrap(): LiveDataWrap<String> {
        return twoFuncWrap.value
    }

    fun getSwitchWrap(): LiveDataWrap<String> {
        return switchWrap.value
    }

    fun parseDeviceData(it: DistributionNetBean?) {
        it?.data?.let { data ->
            Logger.d("${this.getClassSimpleName()} smart mouse parsingData it = $data")
            // AA10 and AA11 replies need at least eight characters before slicing, and AA03
            // replies need six; shorter ones are ignored.
            if (data.length >= 8 && data.startsWith("AA10")) {
                //响应码+序号+结果
                val index = data.substring(4, 6)
                // For example, "AA100203" stores "03" in slot two; indexes other than 01 to 03 are
                // dropped.
                val resultFun = data.substring(6, 8)
                Logger.d("$tag CODE_AA10 resultIndex = $index, resultFun = $resultFun, tempFunctionCode1 = $tempFunctionCode")
                when (index) {
                    "01" -> {
                        getOneFuncWrap().setValue(resultFun)
                    }

                    "02" -> {
                        getTwoFuncWrap().setValue(resultFun)
                    }

                    "03" -> {
                        getThreeFuncWrap().setValue(resultFun)
                    }

                    else -> {

                    }
                }
            } else if (data.length >= 8 && data.startsWith("AA11")) {
                //返回开关状态
                //响应码+序号+结果

                val index = data.substring(4, 6)
                // Unlike AA10, the stored switch value keeps the index, so "AA110201" stores
                // "0201". An AA03 reply stores only the byte after its prefix, in the same wrap.
                val result = data.substring(4, 8)

                getSwitchWrap().setValue(result)
                Logger.d("$TAG CODE_AA11 resultIndex = $index ,result = $result, tempFunctionCode = $tempFunctionCode")
            } else if (data.length >= 6 && data.startsWith("AA03")) {
                val result1 = data.substring(4, 6)
                getSwitchWrap().setValue(result1)
            }
        }
    }




    var tempFunctionCode: String = ""
    /**
     * Joins code and value without a separator, e.g. ("BA11", "01") sends "BA1101", and returns
     * the result of bleQueueWrite.
     */
    fun writeStatusCommand(code: String, value: String): Boolean {
        val pair = StringBuffer(code).append(value).toString()
        Logger.d(tag + "writeDeviceStatus cmd = " + pair)
        if (code == "BA11") {
            tempFunctionCode = value
        }
        return bleQueueWrite(pair)
    }

    companion object


}
