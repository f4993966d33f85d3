/*
 * Holds the charging station's live readings and statuses as keyed LiveData wraps, and provides
 * helpers shared by the charging-station view models. The update methods turn raw integers into
 * display values: they clamp zero or negative input, scale by fixed divisors and format text. Each
 * result goes into its wrap, and updateChargingState also copies it into the DeviceInfoModule
 * singleton. Subclasses can override the empty hooks. Outgoing commands go through
 * ChargingNebulaDataSendManager only when deviceDto has both an sn and a serial.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import com.base.module_common.util.TimeUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.NebulaActionBean
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.trello.rxlifecycle4.LifecycleProvider

/**
 * 充电站共有的viewmodel
 */
abstract class BaseChargingNebulaViewModel(stateHandle: SavedStateHandle) :
    BleViewModelV2(stateHandle) {

    /**
     * Each wrap is built lazily on first access with its key and default value; this list starts
     * empty and is what joinWarnings reads.
     */
    val warningWrap by lazy { buildLiveDataWrap("charging_station_warging", ArrayList<Int?>()) }
    val signalStrengthWrap by lazy { buildLiveDataWrap("charging_signal_strength", 0) }
    val voltageWrap by lazy { buildLiveDataWrap("voltage", 0) }
    val currentWrap by lazy { buildLiveDataWrap("current", 0f) }
    val powerWrap by lazy { buildLiveDataWrap("power", 0f) }
    val plugChargingWrap by lazy { buildLiveDataWrap("charging_plug_charging", 0) }
    val amountChargedWrap by lazy { buildLiveDataWrap("amount_charged", 0f) }
    val chargedTimeWrap by lazy { buildLiveDataWrap("charged_time", "") }
    val operateStatusWrap by lazy { buildLiveDataWrap("charging_operate_status_code", false) }
    val stationStatusWrap by lazy { buildLiveDataWrap("charging_station_status_code", 0) }

    val hasOrderWrap by lazy { buildLiveDataWrap("charging_has_order_data", false) }

    private val tag = "BaseChargingNebulaViewModel"

    /**
     * Starts at "1.0.0" and falls back to it when setVersion receives null.
     */
    private var version = "1.0.0"

    /**
     * 更新信号强度
     * @param strength 信号强度
     */

    fun updateSignalStrength(strength: Int) {
        signalStrengthWrap.setValue(strength)
    }

    /**
     * 更新电压
     * @param voltage 电压
     */

    fun updateVoltage(voltage: Int) {
        // Zero and negative readings both become 0, so the observers never see a negative voltage.
        if (voltage <= 0) {
            voltageWrap.setValue(0)
        } else {
            voltageWrap.setValue(voltage)
        }
    }

    /**
     * 更新电流
     * @param currentValue 电流
     */

    fun updateCurrent(currentValue: Int) {
        if (currentValue <= 0) {
            currentWrap.setValue(0f)
        } else {
            // Divides by 10, so 125 gives "12.5"; the text goes through Utils.trimTrailingZeros
            // and is parsed back to a Float.
            val value = Utils.trimTrailingZeros("${currentValue / 10f}")
            currentWrap.setValue(value.toFloat())
        }
    }

    /**
     * 更新功率
     * @param power 功率
     */

    fun updatePower(power: Int) {
        if (power <= 0) {
            powerWrap.setValue(0f)
        } else {
            // Converts to thousandths, so 7350 gives 7.35 before Utils.roundFloat keeps two
            // places; the result is trimmed and parsed back to a Float.
            val valeStr =
                Utils.trimTrailingZeros("${Utils.roundFloat(power / 1000f, 2)}")
            powerWrap.setValue(valeStr.toFloat())
        }
    }

    /**
     * Empty default hooks that subclasses may override; this class never calls them itself.
     */
    open fun onStateReset() {

    }

    open fun onDataReset() {

    }

    open fun onConnectionReset() {

    }

    /**
     * 更新插电充电模式
     * @param mode 模式
     */

    fun updatePlugChargingMode(mode: Int) {
        plugChargingWrap.setValue(mode)
    }

    /**
     * 更新已充金额
     * @param powerValue 功率
     */

    fun updateAmountCharged(powerValue: Int) {
        if (powerValue <= 0) {
            amountChargedWrap.setValue(0f)
        } else {
            // Divides by 100, so 1234 becomes 12.34.
            amountChargedWrap.setValue(powerValue / 100f)
        }
    }

    /**
     * 更新已充时间
     * @param powerDuration 时间
     */

    fun updateChargedTime(powerDuration: Int) {
        if (powerDuration <= 0) {
            // Non-positive durations show the plain string "0" instead of the hours and minutes
            // form.
            chargedTimeWrap.setValue("0")
        } else {
            // Multiplying by 60L makes the product a Long, so large durations don't overflow Int
            // before they are formatted as "<hours>h<minutes>′".
            val hours = powerDuration * 60L
            // 4小时16分钟
            val str = TimeUtils.formatHours(hours) + "h" + TimeUtils.formatMinutesCeil(hours) + "′"
            chargedTimeWrap.setValue(str)
        }
    }

    /**
     * 更新操作状态
     * @param isSuccess 成功或者失败
     */

    fun updateOperateStatus(isSuccess: Boolean) {
        operateStatusWrap.setValue(isSuccess)
    }

    /**
     * 更新是否有订单
     * @param hasOrder 是否有订单
     */

    fun updateHasOrder(hasOrder: Boolean) {
        hasOrderWrap.setValue(hasOrder)
    }

    /**
     * 更新充电站的状态
     * @param workState 状态
     */

    fun updateChargingState(workState: Int) {
        stationStatusWrap.setValue(workState)
        // The raw state is also stored on the shared DeviceInfoModule, so other screens can read
        // it without this view model.
        DeviceInfoModule.getInstance().chargingStationChargingStatus = workState
        // Only state 3 marks the station as charging. States 0, 1, 4, 5 and 6 clear the flag, and
        // any other value (for example 2) leaves the previous flag unchanged.
        when (workState) {
            0 -> {
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
            1 -> {
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
            3 -> {
                DeviceInfoModule.getInstance().chargingStationIsCharging = true
            }
            4 -> {
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
            5 -> {
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
            6 -> {
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
        }
    }

    /**
     * 处理卡id
     * @param id
     */

    open fun onCardIdReceived(id: String?) {

    }

    /**
     * 处理停止充电的状态改变
     * @param isStop
     */

    open fun onChargeStopChanged(isStop: Boolean) {

    }

    /**
     * 设置viewmodel的生命周期
     */

    open fun attachLifecycle(lifeCycleOwner: LifecycleProvider<*>) {

    }

    /**
     * 更新告警列表
     * @param warningList 告警
     */

    fun updateWarningList(warningList: java.util.ArrayList<*>) {
        // The cast is unchecked, so the elements must be Numbers: joinWarnings casts each element
        // to Number when it builds the string.
        @Suppress("UNCHECKED_CAST")
        warningWrap.setValue(warningList as ArrayList<Int?>)
    }

    /**
     * 用"_"来拼接故障码
     * 比如故障码 1 2 3 拼接的结果是 1_2_3
     * @return  拼接的结果
     */

    fun joinWarnings(): String {
        // Puts "_" after every element except the last, so [4, 7] gives "4_7" and an empty list
        // gives "".
        val sb = StringBuilder()
        for (i in (warningWrap.value as java.util.ArrayList<*>).indices) {
            if (i != (warningWrap.value as java.util.ArrayList<*>).size - 1) {
                sb.append(((warningWrap.value as java.util.ArrayList<*>)[i] as Number).toInt())
                    .append("_")
            } else {
                sb.append(((warningWrap.value as java.util.ArrayList<*>)[i] as Number).toInt())
            }
        }
        return sb.toString()
    }

    /**
     * 设置充电站的版本号
     * @param version 版本号
     */
    fun setVersion(version:String?) {
        this.version = version ?: "1.0.0"
    }

    /**
     * 蓝牙是否连接
     */

    fun isBleConnected(): Boolean {
        // Reports connected only when connectState equals 2.
        return connectState == 2
    }

    /**
     * 创建通用的发送指令
     * @param isBleOnLine 蓝牙是否在线
     * @param cmdStr 指令
     */

    fun sendCommand(isBleOnLine: Boolean, cmdStr: String) {
        // The command is sent only if deviceDto, its sn and its serial are all non-null; otherwise
        // the call does nothing.
        deviceDto?.let { it ->
            it.sn?.let { sn ->
                deviceDto?.let { it ->
                    it.serial?.let { serial -> ChargingNebulaDataSendManager.sendCommand(isBleOnLine, sn, cmdStr, serial) }
                }
            }
        }
    }

    /**
     * 判断需要显示多少个信号强度格子
     * @param context context
     * @param signalStrength 信号强度
     * @return 需要显示多少个
     */

    fun getSignalLevel(context: Context?, signalStrength: Int): Int {
        // A null context always yields zero bars, whatever the strength.
        if (context == null) {
            return 0
        }
        // 99 is handled like a weak signal. From 5 upward each band of 5 adds one bar, so 17 gives
        // 3 bars, and 25 or more (except 99) gives the full 5.
        return if (signalStrength == 99 || signalStrength < 5) {
            0
        } else if (signalStrength >= 5 && signalStrength < 10) {
            1
        } else if (signalStrength >= 10 && signalStrength < 15) {
            2
        } else if (signalStrength >= 15 && signalStrength < 20) {
            3;
        } else if (signalStrength >= 20 && signalStrength < 25) {
            4;
        } else {
            5;
        }
    }

    fun getVersion(): String {
        return this.version
    }



    /**
     * 判断ble 通道的打开状态
     * @param item 指令
     */

    fun isActionOn(item: NebulaActionBean?): Boolean {
        // A null item counts as off; otherwise the action must equal "01" exactly.
        if (item != null) {
            return "01" == item.action
        }
        return false
    }

    /**
     * 格式化浮点数据， 以str的形式 返回
     * @param data 浮点数据
     * @return str
     */
    fun formatValue(data: Float): String {
        // Zero prints as "0" rather than "0.0"; other values use the Float's own string form, so
        // 12.5f gives "12.5".
        if (data == 0F) {
            return "0"
        }
        return "$data"
    }

    companion object
}
