/*
 * Turns status frames from a charging station into observable values and sends the station its
 * query and control commands. Frames from BLE or MQTT go through
 * ChargingNebulaDataResolveManager.parseActionList, and resolveData routes each item by the first
 * two characters of its code to a setter. Each setter scales or decodes the raw hex number and
 * stores it in a lazily built LiveDataWrap; some values are also copied into DeviceInfoModule or
 * posted on EventBus. Outgoing commands all go through sendBleCommand, which needs both sn and
 * serial on deviceDto. startPolling sends query "00" every second until a "02" reply arrives, then
 * sends the clock once; startRegularCheck asks for faults every 60 s over MQTT.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.content.Context
import android.text.TextUtils

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.arch.LiveDataWrap
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ThreadPoolManager
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.TimeUtils
import com.base.module_common.util.Utils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.DeviceTemperatureBean
import com.valvodex.model.control.NebulaActionBean
import com.valvodex.model.control.OrderChargingNebulaData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.activity.charging_nebula.constant.ChargingNebulaStatus
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.android.FragmentEvent

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus

import unnamed.parseHexInt
import unnamed.toBinaryChars

/**
 * Overrides the BLE and MQTT data callbacks of BleViewModelV2, so both transports feed the same
 * parsing path.
 */
class ChargingNebulaMainFragmentViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {
    
    /**
     * Kept so that repeated startRegularCheck calls do not stack a second 60 s interval while one
     * is still live.
     */
    private var regularCheckDisposable: Disposable? = null
    /**
     * At most one polling Timer is held; stopPolling cancels it and clears the field so
     * startPolling can build a new one.
     */
    private var pollingTimer: Timer? = null
    /**
     * Written by resolveData when a "02" item arrives and read on the Timer thread inside
     * startPolling's task, so it is the only link between a reply and the end of polling.
     */
    private var hasQueryResponse = false
    private var controlServices: ControlServices? = null
    private var workStateFlag = 0
    private var isFirstQuery = true
    private val tag = "ChargingStationMainFragmentViewModel"
    private val invalidTime = -1L
    private val maxCount = 10
    /**
     * Number of low-order characters analyseFaultWarning reads from the fault value; bitIndex 0 is
     * the last character.
     */
    private val faultBitCount = 10
    
    // 充电状态
    private val chargingStatusLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Each holder is built on the first call to its getter; SYNCHRONIZED mode yields a single
        // instance even when that first call comes from a worker thread, as the fault branch of
        // resolveData does.
        buildLiveDataWrap("charging_station_status", ChargingNebulaStatus.BE_CHARGED)
    }
    
    // 充电状态代码
    private val chargingStatusCodeLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charging_station_status_code", 0)
    }
    
    // 充电量
    private val amountChargedLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("amount_charged", 0f)
    }

    // 充电时间
    private val chargedTimeLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charged_time", "")
    }
    
    // 充电功率
    private val powerLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("power", 0f)
    }
    
    // 充电电流
    private val currentLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("current", 0f)
    }

    // 充电桩额定电流
    private val ratedCurrentLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charging_station_rated_current", 0)
    }
    
    // 充电桩电压
    private val voltageLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("voltage", 0)
    }
    
    // 充电插排温度
    private val plugTemperatureLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("plug_temperature", 0f)
    }

    // 充电桩温度
    private val chargeStationTemperatureLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charge_station_temperature", 0f)
    }

    // 充电桩时段预约
    private val orderDataLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // An empty OrderChargingNebulaData is also what parseOrderData stores for any value it
        // cannot use, so observers see the same object for "no reservation" and "bad data".
        buildLiveDataWrap("order_charging_data", OrderChargingNebulaData())
    }

    // 充电桩故障警告
    private val faultWarningLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // Holds the bit positions, counted from 0, that were set in the last fault value.
        buildLiveDataWrap("charging_station_warging", arrayListOf<Int>())
    }
    
    // 充电口充电
    private val chargingPlugLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charging_plug_charging", 0)
    }
    
    // 兼容模式
    private val compatibilityModeLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charging_compatibility_Mode", 0)
    }

    // 操作充电
    private val operateChargingLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charging_operate_charging", "")
    }

    // 信号强度
    private val signalStrengthLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("charging_signal_strength", 0)
    }

    // MCU设备版本号
    private val mcuVersionLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("mcu_device_version", 0)
    }

    // 蓝牙设备版本号
    private val bluetoothVersionLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("bluetooth_device_version", 0)
    }

    // 是否查询到所有数据
    private val hasQueryAllDataLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        buildLiveDataWrap("has_query_all_data", false)
    }

    companion object {}

    init {
        controlServices = ControlImpl()
    }

    /*************************** ble/mqtt data function ***************************/

    override fun onBleDataReceived(data: String) {
        // A null result from parseActionList means nothing is updated; otherwise items are
        // resolved in the order they appear in the frame.
        Logger.d("main_query_info=$data")
        ChargingNebulaDataResolveManager.parseActionList(data)?.forEach {
            resolveData(it)
        }
    }

    override fun onMqttData(msg: String) {
        // MQTT payloads are assumed to use the same text format as BLE frames, so they reuse the
        // BLE parser.
        onBleDataReceived(msg)
    }

    /*************************** data resolve function ***************************/

    private fun resolveData(item: NebulaActionBean?) {
        // Routes one item by the first two characters of its code; each branch returns, so an item
        // updates at most one value, and items with an unknown or null code are dropped without a
        // log.
        if (item == null) {
            Logger.d("$tag resolveData item is null")
            return
        }

        // 当前设备 mcu 设备版本，响应时停止轮询
        if (item.code?.startsWith("02") == true) {
            item.value?.apply {
                // The value is hex text, so "1A" stores 26; text that is not hex makes toInt(16)
                // throw NumberFormatException.
                val dec = toInt(16)
                getMcuVersionWrap().set(dec)
            }
            // 标记已响应，轮询据此停止
            hasQueryResponse = true
            return
        }

        // 当前设备 蓝牙 设备版本
        if (item.code?.startsWith("03") == true) {
            item.value?.apply {
                val dec = toInt(16)
                getBluetoothVersionWrap().set(dec)
            }
            return
        }

        // 充电状态
        if (item.code?.startsWith("04") == true) {
            // Marks that a work-state item has been received.
            workStateFlag = 2
            item.value?.apply {
                val dec = toInt(16)
                setWorkState(dec)
            }
            return
        }

        // 故障警告
        if (item.code?.startsWith("05") == true) {
            // Fault decoding runs on a ThreadPoolManager worker, so getFaultWarningWrap().set is
            // called off the caller's thread.
            ThreadPoolManager.getInstance().execute2 {
                val dec = parseHexInt(item.value)
                analyseFaultWarning(dec)
            }
            return
        }

        // 插排温度和设备本身的温度
        if (item.code?.startsWith("06") == true) {
            // The value carries a sign byte followed by the magnitude; passing true sends the
            // result to the station temperature, not the plug temperature.
            item.value?.apply {
                // 判断温度运算
                setTemperature(this, true)
            }
            return
        }

        // 充电量
        if (item.code?.startsWith("07") == true) {
            // For amount charged, voltage, current, power, duration, rated current and signal
            // strength, parseHexInt decodes the whole hex value and each setter applies its own
            // scaling.
            setPowerValue(parseHexInt(item.value))
            return
        }

        // 电压
        if (item.code?.startsWith("08") == true) {
            setVoltage(parseHexInt(item.value))
            return
        }

        // 电流
        if (item.code?.startsWith("09") == true) {
            setCurrent(parseHexInt(item.value))
            return
        }

        // 功率
        if (item.code?.startsWith("0A") == true) {
            setPower(parseHexInt(item.value))
            return
        }

        // 充电时间
        if (item.code?.startsWith("0B") == true) {
            setPowerDuration(parseHexInt(item.value))
            return
        }

        // 额定电流
        if (item.code?.startsWith("0C") == true) {
            setRatedCurrent(parseHexInt(item.value))
            return
        }

        // 信号强度
        if (item.code?.startsWith("0D") == true) {
            setSignalStrength(parseHexInt(item.value))
            return
        }

        // 插排充电
        if (item.code?.startsWith("10") == true) {
            // Only action "01" updates the plug value; other actions are ignored.
            item.action?.apply {
                if (item.action == "01") {
                    setChargingPlug(parseHexInt(item.value))
                }
            }
            return
        }

        // 操作充电逻辑
        if (item.code?.startsWith("11") == true) {
            item.action?.apply {
                if (item.action == "01") {

                }
            }
            // The operate state is stored for every action, and "00" is used when the item has no
            // state.
            getOperateChargingWrap().set(item.state ?: "00")
            return
        }

        // 桩时段预约
        if (item.code?.startsWith("0F") == true) {
            parseOrderData(item.value)
            return
        }

        // 兼容模式
        if (item.code?.startsWith("21") == true) {
            item.action?.apply {
                if (item.action == "01") {
                    setCompatibilityMode(parseHexInt(item.value))
                }
            }
            return
        }
    }

    // 时段解析
    private fun parseOrderData(orderData: String?) {
        // Only a value of exactly 12 hex characters is decoded; null, empty or any other length
        // resets the reservation to the empty default.
        if (TextUtils.isEmpty(orderData) || orderData?.length != 12) {
            getOrderDataWrap().set(OrderChargingNebulaData())
            return
        }
        orderData?.apply {
            // Layout is flag(2) order(2) start(4) end(4); e.g. "0102003C00F0" gives order 2, start
            // 60 and end 240, while any flag other than "01" clears the reservation.
            if (startsWith("01")) {
                val order = parseHexInt(substring(2, 4))
                val start = parseHexInt(substring(4, 8))
                val end = parseHexInt(substring(8, 12))
                getOrderDataWrap().set(
                    OrderChargingNebulaData(OrderType.ORDER_TIME_SLOT, order, start.toLong(), end.toLong())
                )
            } else {
                getOrderDataWrap().set(OrderChargingNebulaData())
            }
        }
    }

    // 额定电流赋值
    private fun setRatedCurrent(ratedCurrent: Int) {
        getRatedCurrentWrap().set(ratedCurrent)
    }

    // 兼容模式赋值
    fun setCompatibilityMode(model: Int) {
        getCompatibilityModeWrap().set(model)
    }

    // 插排充电
    private fun setChargingPlug(model: Int) {
        getChargingPlugWrap().set(model)
    }

    // 信号强度赋值
    private fun setSignalStrength(strength: Int) {
        getSignalStrengthWrap().set(strength)
    }

    // 充电量
    private fun setPowerValue(powerValue: Int) {
        // The raw value is in hundredths: 1234 is stored as 12.34, and zero or negative values are
        // stored as 0.
        getAmountChargedWrap().set(if (powerValue <= 0) 0f else powerValue / 100f)
    }

    // 充电时间
    private fun setPowerDuration(powerDuration: Int) {
        getChargedTimeWrap().set(
            if (powerDuration <= 0) "0" else {
                // The raw count is multiplied by 60 before formatting, so 90 becomes 5400 and is
                // shown as the hours part and the rounded-up minutes part joined by a colon; zero
                // or negative input gives the text "0".
                val value = powerDuration * 60L
                "${TimeUtils.formatHours(value)}:${TimeUtils.formatMinutesCeil(value)}"
            }
        )
    }

    // 功率
    private fun setPower(power: Int) {
        // The raw value is divided by 1000, rounded to two decimals and has trailing zeros trimmed
        // before it is parsed back, so 1500 becomes 1.5.
        getPowerWrap().set(
            if (power <= 0) 0f else
                Utils.trimTrailingZeros(Utils.roundFloat(power / 1000f, 2).toString()).toFloat()
        )
    }

    // 电流
    private fun setCurrent(currentValue: Int) {
        // The raw value is in tenths: 163 becomes 16.3, and zero or negative input becomes 0.
        getCurrentWrap().set(
            if (currentValue <= 0)
                0f else Utils.trimTrailingZeros((currentValue / 10f).toString()).toFloat()
        )
    }

    // 电压
    private fun setVoltage(voltage: Int) {
        // Negative readings are clamped to 0; positive values are stored unchanged.
        if (voltage <= 0)
            getVoltageWrap().set(0)
        else
            getVoltageWrap().set(voltage)
    }

    /**
     * The raw code is always stored, both in the wrap and in DeviceInfoModule. The status enum and
     * the isCharging flag change only for codes 0, 1 and 3 to 6, so a code such as 2 leaves the
     * previous status in place.
     */
    private fun setWorkState(workState: Int) {
        getChargingStatusCodeWrap().set(workState)
        DeviceInfoModule.getInstance().chargingStationChargingStatus = workState
        when (workState) {
            3 -> {
                getChargingStatusWrap().set(ChargingNebulaStatus.CHARGING)
                DeviceInfoModule.getInstance().chargingStationIsCharging = true
            }
            0, 1 -> {
                getChargingStatusWrap().set(ChargingNebulaStatus.BE_CHARGED)
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
            4, 5, 6 -> {
                getChargingStatusWrap().set(ChargingNebulaStatus.FULL)
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
        }
    }

    /**
     * tempStr needs at least two characters. The first byte is a sign flag, where zero means
     * positive, and the rest is the magnitude in tenths. For example "0000FA" gives 25.0 and
     * "0100FA" gives -25.0.
     */
    private fun setTemperature(tempStr: String, isDeviceTemp: Boolean) {
        val tempIndex = parseHexInt(tempStr.substring(0, 2))
        val tempValue =
            Utils.trimTrailingZeros((parseHexInt(tempStr.substring(2)) / 10f).toString()).toFloat()
        if (tempIndex == 0) {
            if (isDeviceTemp) {
                getChargeStationTemperatureWrap().set(tempValue)
                // The station temperature is also posted on EventBus and copied into
                // DeviceInfoModule, so other screens get the same signed value.
                EventBus.getDefault().post(DeviceTemperatureBean(tempValue))
                DeviceInfoModule.getInstance().chargingStationCurrentTempValue = tempValue
            } else {
                getPlugTemperatureWrap().set(tempValue)
            }
        } else {
            if (isDeviceTemp) {
                getChargeStationTemperatureWrap().set(-tempValue)
                EventBus.getDefault().post(DeviceTemperatureBean(-tempValue))
                DeviceInfoModule.getInstance().chargingStationCurrentTempValue = -tempValue
            } else {
                getPlugTemperatureWrap().set(-tempValue)
            }
        }
    }

    // 故障警告
    private fun analyseFaultWarning(data: Int) {
        // Characters are read from the end of the array, with bitIndex 0 as the last character; if
        // the array ends in "0101", the stored list is [0, 2].
        val toBinaryChars = data.toBinaryChars(faultBitCount)
        // With fewer than faultBitCount characters nothing is stored, and the previous list stays
        // visible.
        if (toBinaryChars.size < faultBitCount) return
        val faultWarningIndex = arrayListOf<Int>()
        var end = toBinaryChars.size - 1
        val start = toBinaryChars.size - faultBitCount
        var bitIndex = 0
        while (end >= start) {
            Logger.d("[method:faultWarningAnalyse]bitIndex=$bitIndex")
            if (toBinaryChars[end].toString() == "1") {
                faultWarningIndex.add(bitIndex)
            }
            end--
            bitIndex++
        }
        getFaultWarningWrap().set(faultWarningIndex)
    }


    /*************************** communication function ***************************/

    private fun sendBleCommand(isBleOnLine: Boolean, cmdStr: String) {
        // If deviceDto, its sn or its serial is null, nothing is sent; isBleOnLine is passed on to
        // the send manager, which chooses the route.
        deviceDto?.sn?.let { sn ->
            deviceDto?.serial?.let { serial ->
                ChargingNebulaDataSendManager.sendCommand(isBleOnLine, sn, cmdStr, serial)
            }
        }
    }

    private fun sendUpdateTime(isBleOnLine: Boolean, sn: String?) {
        // Records per sn, null included, that the clock has been sent, before the command itself
        // goes out.
        DeviceInfoModule.getInstance().hasUpdateTime[sn] = true
        // Seconds since the epoch are turned into hex by toHexPaddedLong with 8 as its argument;
        // 4096 s gives "00001000" under that padding, and the result is sent as the value of set
        // code "0E".
        val hex = (System.currentTimeMillis() / 1000).toHexPaddedLong(8L)
        val updateTime = ChargingNebulaDataResolveManager.buildSetValueInstructions("0E", hex)
        sendBleCommand(isBleOnLine, updateTime)
    }

    /*************************** public function **************************/

    // 充电桩状态
    fun getChargingStatusWrap(): LiveDataWrap<ChargingNebulaStatus> {
        return chargingStatusLazy.value
    }

    // 查询状态，发送蓝牙/mqtt指令
    fun queryStatus(isBleOnLine: Boolean) {
        // The polling task in startPolling sends this query; it keeps running until a reply item
        // whose code starts with "02" comes back.
        sendBleCommand(isBleOnLine, ChargingNebulaDataResolveManager.buildQueryInstructions("00"))
    }

    // 故障警告
    fun getFaultWarningWrap(): LiveDataWrap<ArrayList<Int>> {
        return faultWarningLazy.value
    }

    // 故障警告文本
    fun faultWarningText(): String {
        val sb = java.lang.StringBuilder()
        // Joins the stored indexes with "_", so [0, 2, 7] becomes "0_2_7" and an empty list gives
        // "".
        for (i in (getFaultWarningWrap().data as ArrayList<*>).indices) {
            if (i != (getFaultWarningWrap().data as ArrayList<*>).size - 1) {
                sb.append((getFaultWarningWrap().data as ArrayList<*>)[i] as Int)
                sb.append("_")
            } else {
                sb.append((getFaultWarningWrap().data as ArrayList<*>)[i] as Int)
            }
        }
        return sb.toString()
    }

    // 操作充电桩
    fun sendStartCommand(isStartCharging: Boolean, isBleOnLine: Boolean) {
        // Both directions use set code "11": starting sends value "00" and stopping sends "01".
        sendBleCommand(
            isBleOnLine,
            if (isStartCharging)
                ChargingNebulaDataResolveManager.buildSetValueInstructions("11", "00")
            else
                ChargingNebulaDataResolveManager.buildSetValueInstructions("11", "01")
        )
    }

    // 操作充电桩状态，标识
    fun getOperateChargingWrap(): LiveDataWrap<String> {
        return operateChargingLazy.value
    }

    // 电流
    fun getCurrentWrap(): LiveDataWrap<Float> {
        return currentLazy.value
    }

    // 充电插排状态，标识
    fun getChargingPlugWrap(): LiveDataWrap<Int> {
        return chargingPlugLazy.value
    }

    // 蓝牙设备版本
    fun getBluetoothVersionWrap(): LiveDataWrap<Int> {
        return bluetoothVersionLazy.value
    }

    // MCU版本
    fun getMcuVersionWrap(): LiveDataWrap<Int> {
        return mcuVersionLazy.value
    }

    // 是否查询所有数据
    fun getHasQueryAllDataWrap(): LiveDataWrap<Boolean> {
        return hasQueryAllDataLazy.value
    }

    // 时段预约
    fun getOrderDataWrap(): LiveDataWrap<OrderChargingNebulaData> {
        return orderDataLazy.value
    }

    // 周期频率文本
    fun weekFrequencyText(context: Context?, frequency: Int): String {
        // A null context yields "". The frequency is a seven-bit day mask in which bit n selects
        // array entry n, and the resource array must have at least 10 entries.
        if (context == null) return ""
        val values = StringBuilder("(")
        val temp = StringBuffer()
        // Three masks get a single entry of their own: 0x00 uses entry 9, 0x1F (the low five bits)
        // uses entry 7 and 0x7F (all seven bits) uses entry 8.
        when (frequency) {
            0x00 -> temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[9])
            0x1F -> temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[7])
            0x7F -> temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[8])
            else -> {
                // For any other mask, the selected days are joined with "、" inside parentheses;
                // e.g. 0x05 gives "(" + entry 0 + "、" + entry 2 + ")".
                if (frequency and 0x01 > 0) {
                    temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[0])
                }
                if (frequency and 0x02 > 0) {
                    if (temp.isNotEmpty()) temp.append("、")
                    temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[1])
                }
                if (frequency and 0x04 > 0) {
                    if (temp.isNotEmpty()) temp.append("、")
                    temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[2])
                }
                if (frequency and 0x08 > 0) {
                    if (temp.isNotEmpty()) temp.append("、")
                    temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[3])
                }
                if (frequency and 0x10 > 0) {
                    if (temp.isNotEmpty()) temp.append("、")
                    temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[4])
                }
                if (frequency and 0x20 > 0) {
                    if (temp.isNotEmpty()) temp.append("、")
                    temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[5])
                }
                if (frequency and 0x40 > 0) {
                    if (temp.isNotEmpty()) temp.append("、")
                    temp.append(context.resources.getStringArray(R.array.receptacles_week_frequency)[6])
                }
            }
        }
        return values.append(temp.toString()).append(")").toString()
    }

    // 时间段文本
    fun formatTimeRange(startTime: Long?, endTime: Long?): String {
        // A null start or end time is formatted as 0.
        return TimeUtils.formatMinutesSeconds(startTime ?: 0L) + "-" + TimeUtils.formatMinutesSeconds(
            endTime ?: 0L
        )
    }

    // 格式化浮点
    fun formatFloat(data: Float): String {
        // Zero is shown as "0" rather than "0.0"; -0f also compares equal to 0f, so it is shown as
        // "0" too.
        if (data == 0f) return "0"
        return data.toString()
    }

    // 插排温度
    fun getPlugTemperatureWrap(): LiveDataWrap<Float> {
        return plugTemperatureLazy.value
    }

    // 充电功率
    fun getPowerWrap(): LiveDataWrap<Float> {
        return powerLazy.value
    }

    // 额定电流
    fun getRatedCurrentWrap(): LiveDataWrap<Int> {
        return ratedCurrentLazy.value
    }

    // 信号强度文本
    fun signalStrengthText(context: Context?, strength: Int): String {
        if (context == null) return ""
        return when {
            // 99 counts as no signal alongside values below 5; then 5–14 is weak, 15–24 is middle,
            // and 25 and above (apart from 99) is strong, so 30 shows as strong.
            strength == 99 || strength < 5 -> {
                context.resources.getString(R.string.str_no_signal)
            }
            strength in 5..14 -> {
                context.resources.getString(R.string.str_signal_weak)
            }
            strength in 15..24 -> {
                context.resources.getString(R.string.str_signal_middle)
            }
            else -> {
                context.resources.getString(R.string.str_signal_strong)
            }
        }
    }

    // 电压
    fun getVoltageWrap(): LiveDataWrap<Int> {
        return voltageLazy.value
    }

    // 兼容模式
    fun getCompatibilityModeWrap(): LiveDataWrap<Int> {
        return compatibilityModeLazy.value
    }

    // 充电量
    fun getAmountChargedWrap(): LiveDataWrap<Float> {
        return amountChargedLazy.value
    }

    // 充电桩温度
    fun getChargeStationTemperatureWrap(): LiveDataWrap<Float> {
        return chargeStationTemperatureLazy.value
    }

    // 充电时间
    fun getChargedTimeWrap(): LiveDataWrap<String> {
        return chargedTimeLazy.value
    }

    // 信号强度
    fun getSignalStrengthWrap(): LiveDataWrap<Int> {
        return signalStrengthLazy.value
    }

    // 充电桩状态代码
    fun getChargingStatusCodeWrap(): LiveDataWrap<Int> {
        return chargingStatusCodeLazy.value
    }

    fun startRegularCheck(lifeCycleOwner: LifecycleProvider<FragmentEvent>) {
        // A call subscribes only while no live interval is kept. The interval fires every
        // 60 s and is disposed when the fragment is destroyed.
        if (regularCheckDisposable == null || regularCheckDisposable?.isDisposed == true) {
            regularCheckDisposable = Observable.interval(60000, TimeUnit.MILLISECONDS)
                .compose(lifeCycleOwner.bindUntilEvent<Long>(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .subscribe {
                    // Ticks arrive on the computation scheduler, starting 60 s after subscription.
                    queryOnMqttError()
                    Logger.d("regular check Exceptions")
                }
        }
    }

    // mqtt连接时，查询故障警告
    private fun queryOnMqttError() {
        // Sends the fault query "05" only when getMqttConnectState() returns 2, and passes false
        // so sendBleCommand takes the non-BLE route.
        if (getMqttConnectState() == 2) {
            Logger.d("mqtt连接下查询异常")
            sendBleCommand(false, ChargingNebulaDataResolveManager.buildQueryInstructions("05"))
        }
    }

    /**
     * Restarts polling. The flag is reset so a response from an earlier round cannot end this one
     * at once. Every 1000 ms from time 0 it sends the full query "00" until a "02" reply sets
     * hasQueryResponse. It then sends the current time once and cancels this task.
     */
    fun startPolling(isBleOnLine: Boolean) {
        // Cancels any earlier timer first, so two polling tasks never run at once.
        stopPolling()
        hasQueryResponse = false
        pollingTimer = Timer()
        pollingTimer?.apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // 停止轮询
                    if (hasQueryResponse) {
                        // deviceDto's sn is read when the reply is seen, not when polling started.
                        sendUpdateTime(isBleOnLine, deviceDto?.sn)
                        // This cancels only the TimerTask; the Timer object remains until
                        // stopPolling cancels it and clears the field.
                        cancel()
                    } else {
                        queryStatus(isBleOnLine)
                    }
                }
            }, 0, 1000L)
        }
    }

    /**
     * Does nothing when no timer is held. Clearing the field matters because a cancelled Timer
     * cannot schedule again, so startPolling needs a fresh one.
     */
    fun stopPolling() {
        pollingTimer?.cancel()
        pollingTimer = null
    }
}
