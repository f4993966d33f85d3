/*
 * Turns device requests into write commands and routes device replies to state updates in the base
 * view model. Each outgoing call passes a two-character code and a hex value to buildWriteCommand,
 * then sends the result with sendCommand. Incoming raw strings go through onRawData, which parses
 * them into a GeekActionBean. resolveData then dispatches on the bean's code to the matching
 * parser or update.
 */
package com.ralbenia.intelligent.view.activity.energeek.viewmodel

import android.os.CountDownTimer
import androidx.lifecycle.SavedStateHandle
import com.base.valvodex.R
import com.base.valvodex.utils.ContextUtil
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekActionBean
import com.ralbenia.intelligent.view.activity.energeek.bean.GeekChargingLevelBean
import com.ralbenia.intelligent.view.activity.energeek.bean.PortInfoData
import com.ralbenia.intelligent.view.activity.energeek.utils.EnerGeekDataResolveManager
import com.orhanobut.logger.Logger
import unnamed.parseIntOrDefault

class EnerGeekMainViewModel(savedStateHandle: SavedStateHandle) :
    BaseEnerGeekViewModel(savedStateHandle) {

    companion object {
    }
    /**
     * Holds the running CountDownTimer, if any; cancelTimer stops it and clears the reference, so
     * calling it again does nothing.
     */
    private var timer: CountDownTimer? = null

    init {
        TAG = "EnerGeekMainViewModel"
    }

    /**
     * Holds the latest non-null value of a code 80 reply, stored before parsing so it is kept even
     * when parsePortRealTimeInfo returns null.
     */
    var lastRealTimeValue = ""

    fun cancelTimer() {
        timer?.cancel()
        timer = null
    }

    /**
     * 请求设备综合信息
     */
    fun requestDeviceInfo() {
        sendCommand(EnerGeekDataResolveManager.buildWriteCommand("01","0400"))
    }

    /**
     * 设置端口参数 02
     */
    fun setPortInfo(info: PortInfoData?) {
        if (info != null) {
            sendCommand(EnerGeekDataResolveManager.buildWriteCommand("02",info.getValueCmd()))
        }
    }

    /**
     * 设置 端口状态 16
     */
    fun setPortEnabled(isOpen: Boolean) {
        // FF opens the port and 00 closes it.
        val value = if (isOpen) "FF" else "00"
        sendCommand(EnerGeekDataResolveManager.buildWriteCommand("16",value))
    }

    /**
     * 解析设备返回数据
     */
    fun resolveData(item: GeekActionBean?) {
        // A null bean is logged and dropped, so onRawData can pass on whatever parseActionBean
        // returns.
        if (item == null){
            Logger.d("$TAG resolveData item is null")
            return
        }
        Logger.d("$TAG resolveData item = $item")
        when(item.code) {
            //设备信息
            "01" -> {
                updateGeneralSettings(item)
            }
            "02" -> {
                updateGeneralSettings(item)
            }
            "04" -> {
                updateGeneralSettings(item)
            }
            "06" -> {
                updateGeneralSettings(item)
            }
            "16" -> {
                updateGeneralSettings(item)
            }
            //充电等级
            "85" -> {
                // A null value gives level 0, which clears the charging level. Levels 2 and 3 pick
                // fixed icon and label pairs, and any other number, such as 1 or 5, maps to
                // rookie.
                val level = item.value?.parseIntOrDefault(0, 2) ?: 0
                val pair = when (level) {
                    0 -> {
                        null
                    }
                    2 -> {
                        R.mipmap.ic_level_expert to R.string.str_level_expert
                    }
                    3 -> {
                        R.mipmap.ic_level_king to R.string.str_level_king
                    }
                    else -> {
                        R.mipmap.ic_level_rookie to R.string.str_level_rookie
                    }
                }
                if (pair == null) {
                    updateChargingLevel(null)
                } else {
                    // The label text is resolved here through ContextUtil, so for example level 3
                    // yields a bean holding the king icon and its string.
                    val geekLevel =
                        GeekChargingLevelBean(level, pair.first, ContextUtil.getContext().getString(pair.second))
                    updateChargingLevel(geekLevel)
                }
            }
            //设备配置参数
             "7F" -> {
                 // When parsing returns null, setDeviceConfig is not called, so the current config
                 // stays in place.
                 val deviceConfig = EnerGeekDataResolveManager.parseDeviceInfo(item.value)
                 Logger.d("$TAG CODE_7F deviceConfig data = $deviceConfig")
                 if (deviceConfig != null) {
                     setDeviceConfig(deviceConfig)
                }
            }
            //实时充放电数据
            "80" -> {
                val value = item.value
                if (value != null) {
                    lastRealTimeValue = value
                    val portRealTimeData = EnerGeekDataResolveManager.parsePortRealTimeInfo(item.value)
                    if (portRealTimeData != null) {
                        updatePortRealTime(portRealTimeData)
                    }
                }
            }
            //综合数据
            "84" -> {
                // Unlike codes 7F and 80, this result goes to updateChargingInfo even when it is
                // null.
                val chargingInfo = EnerGeekDataResolveManager.parseChargingInfo(item.value)
                updateChargingInfo(chargingInfo)
            }
        }
    }

    fun requestBatteryInfo() {
        sendCommand(EnerGeekDataResolveManager.buildWriteCommand("11","FF"))
    }

    fun setChargingState(isStart:Boolean) {
        sendCommand(EnerGeekDataResolveManager.buildWriteCommand("12",if (isStart) "01" else "00"))
    }

    fun requestPortConfig() {
        sendCommand(EnerGeekDataResolveManager.buildWriteCommand("18","FF"))
    }

    fun onRawData(data: String) {
        val bean = EnerGeekDataResolveManager.parseActionBean(data)
        resolveData(bean)
    }

    /**
     * 模式
     */
    fun buildModelLabel(model: Int): Pair<String, Int> {
        val modelName: String
        val modelRes: Int

        // Models 1 to 4 map to a name and an icon; any other model gives an empty name and icon 0.
        when (model) {
            1 -> {
                modelName = ContextUtil.getContext().getString(R.string.str_func_ai)
                modelRes = R.mipmap.ic_e_model_ai
            }
            2 -> {
                modelName = ContextUtil.getContext().getString(R.string.str_func_turbo)
                modelRes = R.mipmap.ic_e_model_turbo
            }
            3 -> {
                modelName = ContextUtil.getContext().getString(R.string.str_func_protect)
                modelRes = R.mipmap.ic_e_model_gentle
            }
            4 -> {
                modelName = ContextUtil.getContext().getString(R.string.str_func_diy)
                modelRes = R.mipmap.ic_e_model_diy
            }
            else -> {
                modelName = ""
                modelRes = 0
            }
        }
        // Fills the charging-model template with the name; for example, model 2 returns the
        // template with the turbo name, paired with the turbo icon.
        return ContextUtil.getContext().getString(R.string.str_charging_model,modelName) to modelRes
    }

    /**
     * The body is empty, so data arriving through this hook is not parsed; in this class, parsing
     * starts only from onRawData.
     */
    override fun onBleDataReceived(data: String) {
    }
}
