/*
 * Holds the charging station screen's state: it parses hex frames that arrive over BLE or MQTT
 * into LiveData wraps, and it builds command frames and sends them through
 * ChargingStationDataSendManager. onBleDataReceived, which MQTT frames also go through, checks
 * each frame and splits a query reply into ten-character chunks. resolveDataFrame then routes each
 * chunk by its two-character tag to an update method, which scales the value and emits it.
 * startPolling runs a timer that fires once a second, and resolveState chooses what each tick
 * sends; replies move resolveState from 0 to 1 to 2, so the startup sequence only advances as
 * replies arrive. Some readings are also copied into the DeviceInfoModule singleton and posted on
 * EventBus.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.base.valvodex.utils.ThreadPoolManager
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.TimeUtils
import com.base.module_common.util.Utils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.DeviceTemperatureBean
import com.valvodex.model.control.OrderChargingStationData
import com.ralbenia.intelligent.R
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.activity.charging_station.constant.ChargingStationStatus
import com.ralbenia.intelligent.view.activity.charging_station.utils.ChargingStationDataResolveManager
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
 * Extends BleViewModelV2, which supplies deviceDto, getMqttConnectState, buildLiveDataWrap and the
 * onBleDataReceived and onMqttData callbacks. Each send method returns quietly when deviceDto, its
 * sn or its serial is null.
 */
class ChargingStationMainFragmentViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {

    val tag = "ChargingStationMainFragmentViewModel"

    /**
     * Marks the time fields of OrderChargingStationData that a report does not carry. A start or
     * end report sets only the first time and leaves the other two at -1.
     */
    private val unsetTime = -1L

    /**
     * Each wrap is built lazily on first access from its key and starting value, so a wrap that is
     * never read is never created.
     */
    private val stationStatusWrap by lazy { buildLiveDataWrap("charging_station_status", ChargingStationStatus.BE_CHARGED) }

    private val workStateWrap by lazy { buildLiveDataWrap("charging_station_status_code", 0) }

    private val amountChargedWrap by lazy { buildLiveDataWrap("amount_charged", 0f) }

    private val chargedTimeWrap by lazy { buildLiveDataWrap("charged_time", "") }

    private val powerWrap by lazy { buildLiveDataWrap("power", 0f) }

    private val currentWrap by lazy { buildLiveDataWrap("current", 0f) }

    private val ratedCurrentWrap by lazy { buildLiveDataWrap("charging_station_rated_current", 0) }

    private val voltageWrap by lazy { buildLiveDataWrap("voltage", 0f) }

    private val plugTemperatureWrap by lazy { buildLiveDataWrap("plug_temperature", 0f) }

    private val stationTemperatureWrap by lazy { buildLiveDataWrap("charge_station_temperature", 0f) }

    private val orderDataWrap by lazy { buildLiveDataWrap("order_charging_data", OrderChargingStationData()) }

    private val warningWrap by lazy { buildLiveDataWrap("charging_station_warging", arrayListOf<Int>()) }

    private val plugChargingWrap by lazy { buildLiveDataWrap("charging_plug_charging", 0) }

    private val operateChargingWrap by lazy { buildLiveDataWrap("charging_operate_charging", "") }

    /**
     * Unlike the wraps, this is a plain MutableLiveData, assigned through value by the 1B branch
     * of resolveDataFrame.
     */
    val plugStatus = MutableLiveData<Int>()

    private val pinCodeWrap by lazy { buildLiveDataWrap("charging_pin_code", "") }

    private val supportInductiveWrap by lazy { buildLiveDataWrap("charging_is_support_inductive", false) }

    private val signalStrengthWrap by lazy { buildLiveDataWrap("charging_signal_strength", 0) }

    private val mcuVersionWrap by lazy { buildLiveDataWrap("mcu_device_version", 0) }

    private val hasQueryAllDataWrap by lazy { buildLiveDataWrap("has_query_all_data", false) }

    private var checkDisposable: Disposable? = null

    private var pollTimer: Timer? = null

    /**
     * Startup step: 0 until the version reply, 1 until a work-state chunk arrives, 2 after that.
     * The polling timer thread reads it while reply handling writes it, so it is Volatile to make
     * the timer see each change.
     */
    @Volatile
    private var resolveState = 0

    /**
     * Last value from a 12 chunk. updateTimeSlot accepts a time slot only while this equals 6.
     */
    private var workStatus = 0

    /**
     * Last transport flag passed to sendQueryCommand. The version-reply handler reuses it for the
     * online-status command because the reply itself carries no flag.
     */
    private var isBleOnline = true

    /**
     * Characters per query-reply chunk: two for the tag and eight hex digits for the value.
     */
    private val dataChunkLength = 2 + 4 + 4

    /**
     * Number of low fault bits that analyseFaultWarning inspects.
     */
    private val bitCount = 10

    fun getPinCode(): LiveDataWrap<String> {
        return pinCodeWrap
    }

    fun getPlugCharging(): LiveDataWrap<Int> {
        return plugChargingWrap
    }

    fun getWorkState(): LiveDataWrap<Int> {
        return workStateWrap
    }

    fun getStationStatus(): LiveDataWrap<ChargingStationStatus> {
        return stationStatusWrap
    }

    fun getWarning(): LiveDataWrap<ArrayList<Int>> {
        return warningWrap
    }

    fun getCurrent(): LiveDataWrap<Float> {
        return currentWrap
    }

    fun getMcuVersion(): LiveDataWrap<Int> {
        return mcuVersionWrap
    }

    /** A reading for display, without trailing zeros: 12.50 gives "12.5", 3.0 gives "3". */
    fun formatFloat(value: Float): String = Utils.trimTrailingZeros(value.toString())

    /**
     * Joins the list from getWarning().c() with underscores and no trailing separator. For
     * example, [0, 2, 9] gives "0_2_9", and an empty list gives "".
     */
    fun formatWarningList(): String {
        val warningString = StringBuilder()
        for (i in 0 until getWarning().c().size) {
            if (i != getWarning().c().size - 1) {
                warningString.append(getWarning().c()[i])
                warningString.append("_")
            } else {
                warningString.append(getWarning().c()[i])
            }
        }
        return warningString.toString()
    }

    fun getHasQueryAllData(): LiveDataWrap<Boolean> {
        return hasQueryAllDataWrap
    }

    fun getOrderData(): LiveDataWrap<OrderChargingStationData> {
        return orderDataWrap
    }

    /**
     * Builds a parenthesised label from receptacles_week_frequency. 0x00 takes entry 9, 0x7f (bits
     * 0–6 all set) takes entry 8 and 0x1f (bits 0–4) takes entry 7. Any other value lists entry n
     * for each set bit n from 0 to 6, joined with "、". For example, 5 sets bits 0 and 2 and gives
     * "(entry0、entry2)". A null context gives "".
     */
    fun formatChargingFrequency(context: Context?, frequencyValue: Int): String {
        if (context == null) {
            return ""
        }
        val frequency = StringBuilder("(")
        val frequencyValueArr = StringBuffer()
        when (frequencyValue) {
            0x00 -> {
                frequencyValueArr.append(
                    context.resources.getStringArray(R.array.receptacles_week_frequency)[9]
                )
            }
            0x7f -> {
                frequencyValueArr.append(
                    context.resources.getStringArray(R.array.receptacles_week_frequency)[8]
                )
            }
            0x1f -> {
                frequencyValueArr.append(
                    context.resources.getStringArray(R.array.receptacles_week_frequency)[7]
                )
            }
            else -> {
                // Bits above 6 are never checked, so a value such as 0x80 yields "()".
                if (frequencyValue and 1 > 0) {
                    frequencyValueArr.append(
                        context.resources.getStringArray(R.array.receptacles_week_frequency)[0]
                    )
                }
                if (frequencyValue and 2 > 0) {
                    if (frequencyValueArr.isNotEmpty()) {
                        frequencyValueArr.append("、")
                    }
                    frequencyValueArr.append(
                        context.resources.getStringArray(R.array.receptacles_week_frequency)[1]
                    )
                }
                if (frequencyValue and 4 > 0) {
                    if (frequencyValueArr.isNotEmpty()) {
                        frequencyValueArr.append("、")
                    }
                    frequencyValueArr.append(
                        context.resources.getStringArray(R.array.receptacles_week_frequency)[2]
                    )
                }
                if (frequencyValue and 8 > 0) {
                    if (frequencyValueArr.isNotEmpty()) {
                        frequencyValueArr.append("、")
                    }
                    frequencyValueArr.append(
                        context.resources.getStringArray(R.array.receptacles_week_frequency)[3]
                    )
                }
                if (frequencyValue and 16 > 0) {
                    if (frequencyValueArr.isNotEmpty()) {
                        frequencyValueArr.append("、")
                    }
                    frequencyValueArr.append(
                        context.resources.getStringArray(R.array.receptacles_week_frequency)[4]
                    )
                }
                if (frequencyValue and 32 > 0) {
                    if (frequencyValueArr.isNotEmpty()) {
                        frequencyValueArr.append("、")
                    }
                    frequencyValueArr.append(
                        context.resources.getStringArray(R.array.receptacles_week_frequency)[5]
                    )
                }
                if (frequencyValue and 64 > 0) {
                    if (frequencyValueArr.isNotEmpty()) {
                        frequencyValueArr.append("、")
                    }
                    frequencyValueArr.append(
                        context.resources.getStringArray(R.array.receptacles_week_frequency)[6]
                    )
                }
            }
        }
        return frequency.append(frequencyValueArr.toString()).append(")").toString()
    }

    /**
     * Formats each end with TimeUtils.formatMinutesSeconds, treating a null end as 0, and joins
     * them with "-".
     */
    fun formatTimeRange(startTime: Long?, endTime: Long?): String {
        return TimeUtils.formatMinutesSeconds(startTime ?: 0L) + "-" +
                TimeUtils.formatMinutesSeconds(endTime ?: 0L)
    }

    fun getPlugTemperature(): LiveDataWrap<Float> {
        return plugTemperatureWrap
    }

    fun getPower(): LiveDataWrap<Float> {
        return powerWrap
    }

    fun getRatedCurrent(): LiveDataWrap<Int> {
        return ratedCurrentWrap
    }

    /**
     * 99 or anything below 5 means no signal, 5–14 weak, 15–24 middle, and 25 or more strong. 99
     * is tested first, so it reads as no signal even though it is above 25. A null context gives
     * "".
     */
    fun formatSignalStrength(context: Context?, value: Int): String {
        if (context == null) {
            return ""
        }
        return when {
            value == 99 || value < 5 -> {
                context.resources.getString(R.string.str_no_signal)
            }
            5 <= value && value < 15 -> {
                context.resources.getString(R.string.str_signal_weak)
            }
            15 <= value && value < 25 -> {
                context.resources.getString(R.string.str_signal_middle)
            }
            else -> {
                context.resources.getString(R.string.str_signal_strong)
            }
        }
    }

    fun getVoltage(): LiveDataWrap<Float> {
        return voltageWrap
    }

    /**
     * Compares the MCU version held in mcuVersionWrap, which the 55AA1003 reply fills, against
     * 131.
     */
    fun isMcuVersionSupported(): Boolean {
        return getMcuVersion().c() >= 131
    }

    /**
     * The value is in tenths: 2200 becomes 220.0, is trimmed to "220" and is parsed back to 220f.
     * Zero or negative input gives 0f.
     */
    private fun updateVoltage(value: Int) {
        if (value <= 0) {
            getVoltage().e(0f)
        } else {
            getVoltage().e(Utils.trimTrailingZeros((value / 10f).toString()).toFloat())
        }
    }

    private fun updatePlugCharging(value: Int) {
        getPlugCharging().e(value)
    }

    /**
     * Only state 0 resets the order data to an empty OrderChargingStationData. Other states keep
     * whatever the order, start and end reports last stored.
     */
    private fun updateOrderState(orderState: Int) {
        getOrderData().apply {
            if (orderState == 0) {
                e(OrderChargingStationData())
            }
        }
    }

    /**
     * The value is in hundredths: 1234 gives 12.34. Zero or negative input gives 0f.
     */
    private fun updateAmountCharged(value: Int) {
        if (value <= 0) {
            getAmountCharged().e(0f)
        } else {
            getAmountCharged().e(value / 100f)
        }
    }

    /**
     * The value is in tenths: 325 gives 32.5, and 320 gives 32.0, which is trimmed and parsed back
     * to 32f. Zero or negative input gives 0f.
     */
    private fun updateCurrent(value: Int) {
        if (value <= 0) {
            getCurrent().e(0f)
        } else {
            getCurrent().e(Utils.trimTrailingZeros((value / 10f).toString()).toFloat())
        }
    }

    /**
     * Divides by 1000 and rounds to two decimals with Utils.roundFloat before trimming: 1500 gives
     * 1.5.
     */
    private fun updatePower(value: Int) {
        if (value <= 0) {
            getPower().e(0f)
        } else {
            getPower().e(Utils.trimTrailingZeros(Utils.roundFloat(value / 1000f, 2).toString()).toFloat())
        }
    }

    /**
     * Zero or negative input yields "0". Otherwise the label is TimeUtils' hours and rounded-up
     * minutes joined by ":".
     */
    private fun updateChargedTime(value: Int) {
        if (value <= 0) {
            getChargedTime().e("0")
        } else {
            getChargedTime().e("${TimeUtils.formatHours(value.toLong())}:${TimeUtils.formatMinutesCeil(value.toLong())}")
        }
    }

    /**
     * The value is the eight hex digits after the tag. The first two are a sign mark and the rest
     * the magnitude in tenths, so "000000FA" gives 25.0 and "010000FA" gives -25.0; any non-zero
     * mark means negative. Station readings also go to EventBus and DeviceInfoModule, while plug
     * readings go only to their wrap.
     */
    private fun updateTemperature(value: String, isStationTemperature: Boolean) {
        val mark = value.substring(0, 2).parseHexInt()
        val temp = Utils.trimTrailingZeros(
            (value.substring(2).parseHexInt().toFloat() / 10).toString()
        ).toFloat()
        if (mark == 0) {
            if (isStationTemperature) {
                getStationTemperature().e(temp)
                EventBus.getDefault().post(DeviceTemperatureBean(temp))
                DeviceInfoModule.getInstance().chargingStationCurrentTempValue = temp
            } else {
                getPlugTemperature().e(temp)
            }
        } else {
            if (isStationTemperature) {
                getStationTemperature().e(-temp)
                EventBus.getDefault().post(DeviceTemperatureBean(-temp))
                DeviceInfoModule.getInstance().chargingStationCurrentTempValue = -temp
            } else {
                getPlugTemperature().e(-temp)
            }
        }
    }

    private fun updateRatedCurrent(currentValue: Int) {
        getRatedCurrent().e(currentValue)
    }

    /**
     * Left-pads with zeros to six characters: "42" becomes "000042". An empty string, or one of
     * six or more characters, is used unchanged.
     */
    fun updatePinCode(code: String) {
        var newCode = code
        when (code.length) {
            1 -> {
                newCode = "00000$code"
            }
            2 -> {
                newCode = "0000$code"
            }
            3 -> {
                newCode = "000$code"
            }
            4 -> {
                newCode = "00$code"
            }
            5 -> {
                newCode = "0$code"
            }
        }
        getPinCode().e(newCode)
    }

    /**
     * Returns "0" rather than "0.0" for zero. Since -0f == 0f, negative zero also gives "0". Other
     * values use Float.toString.
     */
    fun formatDisplayValue(data: Float): String {
        if (data == 0f) {
            return "0"
        }
        return data.toString()
    }

    /**
     * Cancels the timer together with its pending ticks. startPolling creates a fresh timer.
     */
    fun stopPolling() {
        pollTimer?.cancel()
        pollTimer = null
    }

    fun updateSupportInductive(isSupport: Boolean) {
        getSupportInductive().e(isSupport)
    }

    /**
     * Payload 00 means start and 01 means stop. The transport flag is the parameter, not the
     * isBleOnline field.
     */
    fun sendStartStopCommand(isStart: Boolean, isBleOnline: Boolean) {
        val temp = StringBuilder()
        temp.append("55AA1014")
        temp.append("0001")
        if (isStart) {
            temp.append("00")
        } else {
            temp.append("01")
        }
        val sn = deviceDto?.sn ?: return
        val serial = deviceDto?.serial ?: return
        ChargingStationDataSendManager.sendMessage(isBleOnline, sn, temp.toString(), serial)
    }

    /**
     * Stores the received time multiplied by 1000 as the order's first time field. Zero or
     * negative input is ignored and the previous order data stays.
     */
    fun reportOrderTime(time: Int, orderType: OrderType) {
        if (time > 0) {
            getOrderData().e(OrderChargingStationData(orderType, time.toLong() * 1000, unsetTime, unsetTime))
        }
    }

    /**
     * Applies only while the last 12 chunk set workStatus to 6. If a 1C chunk comes before the 12
     * chunk in the same reply, the earlier workStatus decides.
     */
    fun updateTimeSlot(startTime: Int, endTime: Int) {
        if (workStatus == 6) {
            if (startTime >= 0) {
                getOrderData().e(OrderChargingStationData(OrderType.ORDER_TIME_SLOT, unsetTime,
                    startTime.toLong(), endTime.toLong()))
            }
        }
    }

    /**
     * Drops empty or invalid frames, then branches on the header prefix. 55AA1005 is a data reply
     * that is split into chunks. 55AA1015 hands its payload after 12 characters to the
     * operate-charging wrap. 55AA1003 carries the MCU version. Other headers are ignored.
     */
    override fun onBleDataReceived(message: String) {
        Logger.d("main_query_info=$message")
        if (message.isEmpty() || !ChargingStationDataResolveManager.isValidFrame(message)) {
            return
        }
        val isQuery = message.startsWith("55AA1005")
        if (isQuery) {
            val resolveFrame = message.substring(12)
            // Leftover characters that do not fill a chunk are dropped: a 35-character payload
            // gives 3 chunks, and the last 5 characters are ignored.
            val count = resolveFrame.length / dataChunkLength
            if (count < 1) {
                return
            }
            // the payload after the 12-character header is a sequence of fixed-length data chunks
            repeat(count) {
                val index = 12 + it * dataChunkLength
                val chunk = message.substring(index, index + dataChunkLength)
                resolveDataFrame(chunk)
            }
        } else {
            if (message.startsWith("55AA1015")) {
                getOperateCharging().e(message.substring(12))
            } else if (message.startsWith("55AA1003")) {
                // Parses the version from the payload after the 12-character header and stores it
                // in DeviceInfoModule before emitting it.
                DeviceInfoModule.getInstance().chargingStationVersionInt = message.substring(12).parseHexInt()
                getMcuVersion().e(DeviceInfoModule.getInstance().chargingStationVersionInt)
                // Only the first version reply in step 0 moves the sequence to step 1, and it
                // sends the online-status command at once instead of waiting for the next tick.
                // Later replies only refresh the version.
                if (resolveState == 0) {
                    resolveState = 1
                    sendOnlineStatusCommand(isBleOnline)
                }
            }
        }
    }

    /**
     * MQTT frames share the BLE format, so they take the same parsing path.
     */
    override fun onMqttData(message: String) {
        onBleDataReceived(message)
    }

    /**
     * Restarts the sequence at step 0 with a new timer that fires immediately and then every 1000
     * ms, and the flag is passed to every send. Step 2 sends the time sync, sets hasQueryAllData
     * to true and cancels the task, which ends the sequence.
     */
    fun startPolling(isBleOnLine: Boolean) {
        pollTimer?.cancel()
        pollTimer = null
        resolveState = 0
        pollTimer = Timer()
        pollTimer?.schedule(object : TimerTask() {
            override fun run() {
                when (resolveState) {
                    0 -> {
                        sendQueryCommand(isBleOnLine)
                    }
                    1 -> {
                        sendOnlineStatusCommand(isBleOnLine)
                    }
                    else -> {
                        queryDeviceInfo(isBleOnLine)
                        getHasQueryAllData().e(true)
                        cancel()
                    }
                }
            }
        }, 0, 1000)
    }

    /**
     * Also records the flag in isBleOnline for the version-reply handler. If sn or serial is
     * missing, nothing is recorded and nothing is sent.
     */
    fun sendQueryCommand(isBleOnLine: Boolean) {
        val sn = deviceDto?.sn ?: return
        val serial = deviceDto?.serial ?: return
        val queryCommand = "55AA10020000"
        isBleOnline = isBleOnLine
        ChargingStationDataSendManager.sendMessage(isBleOnLine, sn, queryCommand, serial)
    }

    /**
     * Keeps at most one live 60,000 ms interval (6 * 10000), which runs sendQueryOnMqttError on
     * the computation scheduler. The first tick comes after one full interval, and the fragment's
     * DESTROY event ends the subscription.
     */
    fun startRegularCheck(lifeCycleOwner: LifecycleProvider<FragmentEvent>) {
        if (checkDisposable == null || checkDisposable?.isDisposed == true) {
            checkDisposable = Observable.interval(6 * 10000, TimeUnit.MILLISECONDS)
                .compose(lifeCycleOwner.bindUntilEvent(FragmentEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .subscribe {
                    sendQueryOnMqttError()
                    Logger.d("regular check Exceptions")
                }
        }
    }

    /**
     * Sends the time sync, then marks this sn in hasUpdateTime. The mark is set even when the send
     * returns early for a missing serial, but not when sn is missing.
     */
    fun queryDeviceInfo(isBleOnLine: Boolean) {
        val sn = deviceDto?.sn ?: return
        sendTimeSyncCommand(isBleOnLine)
        DeviceInfoModule.getInstance().hasUpdateTime[sn] = true
    }

    /**
     * Routes one ten-character chunk by its two-character tag; the value is the rest of the chunk,
     * parsed as hex. Chunks shorter than 10 characters and unknown tags are ignored.
     */
    private fun resolveDataFrame(message: String) {
        if (message.length < 10) {
            return
        }
        Logger.d("$tag resolveData = $message")

        when {
            message.startsWith("01") -> {
                // A work-state chunk completes the startup: "0100000003" sets step 2 and work
                // state 3, which maps to CHARGING.
                resolveState = 2
                updateWorkState(message.substring(2).parseHexInt())
            }
            message.startsWith("02") -> {
                // Fault chunks are parsed on a ThreadPoolManager thread instead of the caller's
                // thread.
                ThreadPoolManager.getInstance().execute2 {
                    resolveFaultDataAsync(this, message)
                }
            }
            message.startsWith("04") -> {
                updateTemperature(message.substring(2), false)
            }
            message.startsWith("05") -> {
                updateTemperature(message.substring(2), true)
            }
            message.startsWith("06") -> {
                updateAmountCharged(message.substring(2).parseHexInt())
            }
            message.startsWith("07") -> {
                updateVoltage(message.substring(2).parseHexInt())
            }
            message.startsWith("08") -> {
                updateCurrent(message.substring(2).parseHexInt())
            }
            message.startsWith("09") -> {
                updatePower(message.substring(2).parseHexInt())
            }
            message.startsWith("0A") -> {
                updateChargedTime(message.substring(2).parseHexInt())
            }
            message.startsWith("13") -> {
                reportChargeStart(message.substring(2).parseHexInt())
            }
            message.startsWith("14") -> {
                reportChargeEnd(message.substring(2).parseHexInt())
            }
            message.startsWith("11") -> {
                updateRatedCurrent(message.substring(2).parseHexInt())
            }
            message.startsWith("12") -> {
                workStatus = message.substring(2).parseHexInt()
                updateOrderState(workStatus)
            }
            message.startsWith("16") -> {
                reportOrderTime(message.substring(2).parseHexInt(), OrderType.ORDER_START_TIME)
            }
            message.startsWith("17") -> {
                reportOrderTime(message.substring(2).parseHexInt(), OrderType.ORDER_END_TIME)
            }
            message.startsWith("18") -> {
                updatePlugCharging(message.substring(2).parseHexInt())
            }
            message.startsWith("1C") -> {
                updateTimeSlot(message.substring(2, 6).parseHexInt(), message.substring(6).parseHexInt())
            }
            message.startsWith("1B") -> {
                // Assigning through value is only allowed on the main thread under LiveData's
                // rules, so this branch depends on the thread the frame arrives on.
                plugStatus.value = message.substring(2).parseHexInt()
            }
            message.startsWith("1D") -> {
                updateSupportInductive(message.substring(2).parseHexInt() == 1)
            }
            message.startsWith("1A") -> {
                // The value is converted to a decimal string before padding, so hex 2A becomes
                // "42" and then "000042".
                updatePinCode(message.substring(2).parseHexInt().toString())
            }
            message.startsWith("19") -> {
                updateSignalStrength(message.substring(2).parseHexInt())
            }
        }
    }

    private fun updateSignalStrength(strength: Int) {
        getSignalStrength().e(strength)
    }

    fun getSignalStrength(): LiveDataWrap<Int> {
        return signalStrengthWrap
    }

    fun getSupportInductive(): LiveDataWrap<Boolean> {
        return supportInductiveWrap
    }

    /**
     * Emits the raw code and copies it to DeviceInfoModule. 0 and 1 map to BE_CHARGED, 3 to
     * CHARGING, and 4 to 6 to FULL. Codes such as 2 or 7 update only the code and leave the
     * station status and charging flag as they were.
     */
    private fun updateWorkState(workState: Int) {
        getWorkState().e(workState)
        DeviceInfoModule.getInstance().chargingStationChargingStatus = workState
        when (workState) {
            0,1 -> {
                getStationStatus().e(ChargingStationStatus.BE_CHARGED)
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
            3 -> {
                getStationStatus().e(ChargingStationStatus.CHARGING)
                DeviceInfoModule.getInstance().chargingStationIsCharging = true
            }
            4, 5, 6 -> {
                getStationStatus().e(ChargingStationStatus.FULL)
                DeviceInfoModule.getInstance().chargingStationIsCharging = false
            }
        }
    }

    fun getOperateCharging(): LiveDataWrap<String> {
        return operateChargingWrap
    }

    fun getStationTemperature(): LiveDataWrap<Float> {
        return stationTemperatureWrap
    }

    fun getAmountCharged(): LiveDataWrap<Float> {
        return amountChargedWrap
    }

    fun getChargedTime(): LiveDataWrap<String> {
        return chargedTimeWrap
    }

    /**
     * Reads the last bitCount binary characters from the right and collects the index of each "1":
     * characters ending in 0000000101 give [0, 2]. If there are fewer than bitCount characters,
     * the warning list is not updated.
     */
    private fun analyseFaultWarning(faultValue: Int) {
        val faultBinaryData = faultValue.toBinaryChars(bitCount)
        if (faultBinaryData.size < bitCount) {
            return
        }
        val faultList = ArrayList<Int>()
        // bit index 0 is the last character of the binary representation
        var bitIndex = 0
        for (i in faultBinaryData.size - 1 downTo faultBinaryData.size - bitCount) {
            Logger.d("[method:faultWarningAnalyse]bitIndex=$bitIndex")
            if (faultBinaryData[i].toString() == "1") {
                faultList.add(bitIndex)
            }
            bitIndex++
        }
        getWarning().e(faultList)
    }

    /**
     * Stores the received time as is, without the multiplication by 1000 that reportOrderTime
     * applies. Zero or negative input is ignored.
     */
    private fun reportChargeStart(time: Int) {
        if (time > 0) {
            getOrderData().e(
                OrderChargingStationData(OrderType.ORDER_START_TIME,
                time.toLong(), unsetTime, unsetTime))
        }
    }

    private fun reportChargeEnd(time: Int) {
        if (time > 0) {
            getOrderData().e(
                OrderChargingStationData(OrderType.ORDER_END_TIME,
                time.toLong(), unsetTime, unsetTime))
        }
    }

    //同步时间命令
    private fun sendTimeSyncCommand(isBleOnLine: Boolean) {
        // Appends the current epoch milliseconds as 16 padded hex digits to the fixed header.
        val cmdContent = "55AA100C0008${System.currentTimeMillis().toHexPaddedLong(16)}"
        val sn = deviceDto?.sn ?: return
        val serial = deviceDto?.serial ?: return
        ChargingStationDataSendManager.sendMessage(
            isBleOnLine,
            sn,
            cmdContent,
            serial
        )
    }

    /**
     * Sent once when the version reply arrives, then on every step-1 tick until a work-state chunk
     * arrives.
     */
    private fun sendOnlineStatusCommand(isBleOnLine: Boolean) {
        val cmdContent = "55AA1004" + "000100"
        val sn = deviceDto?.sn ?: return
        val serial = deviceDto?.serial ?: return
        ChargingStationDataSendManager.sendMessage(
            isBleOnLine,
            sn,
            cmdContent,
            serial
        )
    }

    private fun sendQueryOnMqttError() {
        // Sends only when getMqttConnectState() returns 2, and always with the flag false. The
        // payload ends in 02, whereas the online-status command ends in 00.
        if (getMqttConnectState() == 2) {
            Logger.d("mqtt连接下查询异常")
            val cmdContent = "55AA1004" + "000102"
            val sn = deviceDto?.sn ?: return
            val serial = deviceDto?.serial ?: return
            ChargingStationDataSendManager.sendMessage(
                false,
                sn,
                cmdContent,
                serial
            )
        }
    }

    companion object {

        /**
         * Strips the two-character tag, parses the hex value and runs the fault analysis on the
         * pool thread.
         */
        private fun resolveFaultDataAsync(model: ChargingStationMainFragmentViewModel, message: String) {
            model.analyseFaultWarning(message.substring(2).parseHexInt())
        }

    }

}
