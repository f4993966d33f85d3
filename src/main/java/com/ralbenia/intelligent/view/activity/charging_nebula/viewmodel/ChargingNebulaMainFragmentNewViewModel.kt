/*
 * Turns charging-station frames into screen state and sends set and query instructions back to the
 * device. Every BLE or MQTT payload is parsed by ChargingNebulaDataResolveManager.parseActionList
 * into NebulaActionBean items, and resolveData routes each item by its code prefix to one of the
 * base class's update methods. A reset of the data starts a one-second timer that sends the "00"
 * query until a "02" reply sets statusReceived, and then sends the phone time once. A reset of the
 * state stops that timer. attachLifecycle adds a check once a minute that queries the fault bits
 * again while getMqttConnectState() returns 2.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.model.UserLoginData
import com.base.valvodex.router.impl.ControlImpl
import com.base.valvodex.router.provider.ControlServices
import com.base.valvodex.utils.ThreadPoolManager
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.ByteUtils
import com.base.module_common.util.Utils
import com.valvodex.model.control.DeviceTemperatureBean
import com.valvodex.model.control.NebulaActionBean
import com.ralbenia.intelligent.view.activity.charging_nebula.utils.ChargingNebulaDataResolveManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.orhanobut.logger.Logger
import com.trello.rxlifecycle4.LifecycleProvider
import com.trello.rxlifecycle4.android.ActivityEvent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import unnamed.parseHexInt
import unnamed.toBinaryChars
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit

class ChargingNebulaMainFragmentNewViewModel(savedStateHandle: SavedStateHandle) : BaseChargingNebulaViewModel(savedStateHandle) {

    private val logTag4 = "ChargingStationMainFragmentViewModel"

    private var controlServices: ControlServices = ControlImpl()

    /**
     * statusReceived is written on the data path by a "02" item and read on the Timer thread.
     * startStatusTimer clears it before each new timer, so a reply from an earlier round cannot
     * end the new query loop at once.
     */
    private var statusTimer: Timer? = null
    private var statusReceived = false

    /**
     * Set to 2 when a "04" item arrives. Nothing else in this class changes it from 0.
     */
    var stationMode = 0

    /**
     * The BLE flag is read once here and kept for the life of the timer, so the time sync at the
     * end of polling uses this value. sendStatusQuery reads the flag again on each tick.
     */
    override fun onDataReset() {
        super.onDataReset()
        startStatusTimer(isBleConnected())
    }

    override fun onStateReset() {
        super.onStateReset()
        stopStatusTimer()
    }

    /**
     * Sends the login account as hex under code "15". For example, "ab" becomes the bytes 0x61
     * 0x62, hex-encoded. Nothing is sent when the login info or the account is null.
     */
    override fun onConnectionReset() {
        UserLoginData.getLoginInfo()?.accountInfo?.account?.let { id ->
            val hexId = ByteUtils.bytesToHex(id.toByteArray())
            val loginMsg = ChargingNebulaDataResolveManager.buildSetValueInstructions("15", hexId)
            sendCommand(isBleConnected(), loginMsg)
        }
    }

    /**
     * The base handler always runs first. A non-null card id is then sent unchanged as the value
     * of code "14".
     */
    override fun onCardIdReceived(cardId: String?) {
        super.onCardIdReceived(cardId)
        cardId?.let {
            val msg = ChargingNebulaDataResolveManager.buildSetValueInstructions("14", cardId)
            sendCommand(isBleConnected(), msg)
        }
    }

    private var regularCheckDisposable: Disposable? = null

    override fun attachLifecycle(lifeCycleOwner: LifecycleProvider<*>) {
        // The check keeps repeated attach calls from starting a second live interval. The interval
        // ends at the activity's DESTROY event.
        if (regularCheckDisposable == null || regularCheckDisposable?.isDisposed == true) {
            // The first check runs 60 seconds after attach, not at once. The cast assumes the
            // lifecycle provider emits ActivityEvent.
            regularCheckDisposable = Observable.interval(60000, TimeUnit.MILLISECONDS)
                .compose((lifeCycleOwner as LifecycleProvider<ActivityEvent>).bindUntilEvent(ActivityEvent.DESTROY))
                .subscribeOn(Schedulers.computation())
                .subscribe {
                    checkMqttQueryError()
                    Logger.d("regular check Exceptions")
                }
        }
    }

    /**
     * Called by the one-minute interval and also public. It sends the "05" fault-bit query only
     * when the MQTT state is exactly 2. The transport choice still follows isBleConnected().
     */
    fun checkMqttQueryError() {
        if (getMqttConnectState() == 2) {
            Logger.d("mqtt连接下查询异常")
            sendCommand(isBleConnected(), ChargingNebulaDataResolveManager.buildQueryInstructions("05"))
        }
    }

    private val faultBitWidth = 16

    /**
     * Collects the index of every set bit in the low 16 bits. For example, 0x0005 gives "…0101"
     * and then [0, 2]. An all-zero value passes an empty list, which clears the warnings. A null
     * or too-short bit array skips updateWarningList entirely, so the earlier list stays.
     */
    private fun analyseFaultBits(data: Int) {
        val scannedBits = data.toBinaryChars(faultBitWidth)
        if (scannedBits?.isNotEmpty() == true && scannedBits.size >= faultBitWidth) {
            val faultCodes = arrayListOf<Int>()
            // bit 0 is the last character of the binary string
            for (bitIndex in 0 until faultBitWidth) {
                Logger.d("[method:faultWarningAnalyse]bitIndex=$bitIndex")
                if (scannedBits[scannedBits.size - 1 - bitIndex].toString() == "1") {
                    faultCodes.add(bitIndex)
                }
            }
            updateWarningList(faultCodes)
        }
    }

    /**
     * The first matching prefix wins. Items with codes "03" and "0C", with unknown codes or with a
     * null code change nothing. Each item of a payload is handled in turn.
     */
    private fun resolveData(item: NebulaActionBean?) {
        if (item == null) {
            Logger.d("$logTag4 resolveData item is null")
            return
        }
        when {
            // A "02" reply ends the status polling on the next timer tick. Its value is then
            // decoded as the MCU version.
            item.code?.startsWith("02") == true -> {
                statusReceived = true
                item.value?.let {
                    receiveMcuVersion(true, it.parseHexInt())
                }
            }
            item.code?.startsWith("03") == true -> {

            }
            item.code?.startsWith("04") == true -> {
                stationMode = 2

                item.value?.let {
                    // toInt(16) throws NumberFormatException when the value is not hex.
                    updateChargingState(it.toInt(16))
                }
            }
            item.code?.startsWith("05") == true -> {
                // Fault decoding runs on the thread pool, so the warning update may land after the
                // later items of the same payload.
                ThreadPoolManager.getInstance().execute2 {
                    analyseFaultBits(item.value.parseHexInt())
                }
            }
            item.code?.startsWith("06") == true -> {
                item.value?.let {
                    analyseTemperature(it, true)
                }
            }
            item.code?.startsWith("07") == true -> {
                updateAmountCharged(item.value.parseHexInt())
            }
            item.code?.startsWith("08") == true -> {
                updateVoltage(item.value.parseHexInt())
            }
            item.code?.startsWith("09") == true -> {
                updateCurrent(item.value.parseHexInt())
            }
            item.code?.startsWith("0A") == true -> {
                updatePower(item.value.parseHexInt())
            }
            item.code?.startsWith("0B") == true -> {
                updateChargedTime(item.value.parseHexInt())
            }
            item.code?.startsWith("0C") == true -> {

            }
            item.code?.startsWith("10") == true -> {
                // Only action "01" updates the plug mode. Other actions are ignored.
                if (item.action == "01") {
                    updatePlugChargingMode(item.value.parseHexInt())
                }
            }
            item.code?.startsWith("11") == true -> {
                // Only state "01" counts as true. Any other state, including null, counts as
                // false.
                updateOperateStatus(item.state == "01")
            }
            item.code?.startsWith("0D") == true -> {
                updateSignalStrength(item.value.parseHexInt())
            }
            item.code?.startsWith("0F") == true -> {
                // The order state is read only when isActionOn(item) holds. Otherwise hasOrder
                // keeps its last value.
                if (isActionOn(item)) {
                    resolveChargeState(item.value)
                }
            }
        }
    }

    /**
     * Cancels any earlier Timer so that only one polling loop runs. The task first runs at once
     * and then every 1000 ms.
     */
    private fun startStatusTimer(isBleConnected: Boolean) {
        statusTimer?.let {
            it.cancel()
            statusTimer = null
        }

        statusReceived = false

        // query the status every second until the device answers, then sync the time once
        statusTimer = Timer()
        statusTimer?.run {
            schedule(object : TimerTask() {
                override fun run() {
                    if (statusReceived) {
                        syncTime(isBleConnected, deviceDto?.sn)
                        // This cancels only the task. The Timer thread lives on until
                        // stopStatusTimer or the next start cancels the Timer itself.
                        cancel()
                    } else {
                        sendStatusQuery()
                    }
                }
            }, 0, 1000)
        }
    }

    private fun sendStatusQuery() {
        val msg = ChargingNebulaDataResolveManager.buildQueryInstructions("00")
        sendCommand(isBleConnected(), msg)
    }

    /**
     * Reports an order only for a value of exactly 12 characters that starts with "01". A value
     * like "01" plus ten more characters gives true, while "00…" or any other length gives false.
     */
    private fun resolveChargeState(state: String?) {
        if (!state.isNullOrEmpty() && state.length == 12) {
            if (state.startsWith("01")) {
                updateHasOrder(true)
            } else {
                updateHasOrder(false)
            }
        } else {
            updateHasOrder(false)
        }
    }

    /**
     * Decodes 16 bits, where the top bit is the sign and the low 15 bits are tenths of a degree.
     * For example, "80FA" is 0x80FA: the sign is 1 and 0xFA is 250, which gives 25.0 and then -25.
     * Any length other than 4 posts and stores 0. When isDeviceTemp is false, nothing is posted.
     */
    private fun analyseTemperature(temperatureHex: String, isDeviceTemp: Boolean) {
        if (temperatureHex.length != 4) {
            EventBus.getDefault().post(DeviceTemperatureBean(0f))
            DeviceInfoModule.getInstance().chargingStationCurrentTempValue = 0f
            return
        }

        val tempNum = temperatureHex.parseHexInt()

        val symbolFlag = tempNum.shr(15)
        val tempStr = ((tempNum and 0x7fff) / 10f).toString()
        val afterSwitchTempValue = Utils.trimTrailingZeros(tempStr).toFloat()
        Logger.d("$logTag4 tempAnalyse symbolFlag = $symbolFlag, afterSwitchTempValue = $afterSwitchTempValue")
        if (symbolFlag == 0) {
            if (isDeviceTemp) {
                EventBus.getDefault().post(DeviceTemperatureBean(afterSwitchTempValue))
                DeviceInfoModule.getInstance().chargingStationCurrentTempValue = afterSwitchTempValue
            }
        } else {
            if (isDeviceTemp) {
                EventBus.getDefault().post(DeviceTemperatureBean(-afterSwitchTempValue))
                DeviceInfoModule.getInstance().chargingStationCurrentTempValue = -afterSwitchTempValue
            }
        }
    }

    /**
     * Splits the version as bits 12 and up, then the next nibble, then the low byte written as two
     * decimal digits. For example, 0x1203 gives "1.2.03". A low byte of 100 or more gives three
     * digits. The version is set only when isMcu is true.
     */
    fun receiveMcuVersion(isMcu: Boolean, versionNum: Int) {
        val mcuVersion = StringBuilder()

        val mcuLeft = versionNum.shr(12)
        val mcuMiddle = versionNum.shr(8) and 0x000f
        val mcuRight = String.format("%02d", versionNum and 0x00ff)

        mcuVersion.append(mcuLeft).append(".").append(mcuMiddle).append(".").append(mcuRight)

        if (isMcu) {
            Logger.d("$logTag4 receiveMcuVersion mcu version = $mcuVersion")
            setVersion(mcuVersion.toString())
        }
    }

    /**
     * Marks the serial number (the key may be null) as time-synced before sending. The Unix time
     * in seconds is padded to 8 hex digits, so 1700000000 becomes 0x6553F100.
     */
    fun syncTime(isBleOnLine: Boolean, sn: String?) {
        DeviceInfoModule.getInstance().hasUpdateTime[sn] = true
        val time = System.currentTimeMillis() / 1000
        val curTimeHex: String = time.toHexPaddedLong(8)
        val msg = ChargingNebulaDataResolveManager.buildSetValueInstructions("0E", curTimeHex)
        sendCommand(isBleOnLine, msg)
    }

    /**
     * Cancelling the Timer also ends its background thread. The field is cleared so that a later
     * start creates a new Timer.
     */
    fun stopStatusTimer() {
        statusTimer?.run {
            cancel()
        }
        statusTimer = null
    }

    /**
     * A null or empty parse result is ignored.
     */
    override fun onBleDataReceived(data: String) {
        Logger.d("main_query_info=$data")
        val itemBeans: MutableList<NebulaActionBean>? =
            ChargingNebulaDataResolveManager.parseActionList(data)
        if (itemBeans != null && itemBeans.size > 0) {
            for (itemBean in itemBeans) {
                resolveData(itemBean)
            }
        }
    }

    /**
     * MQTT payloads use the same frame format, so they take the BLE path unchanged.
     */
    override fun onMqttData(mqttData: String) {
        onBleDataReceived(mqttData)
    }

    /**
     * Code "11" gets value "00" to stop and "01" otherwise. The device's "11" reply later updates
     * the operate status through resolveData.
     */
    override fun onChargeStopChanged(isStop: Boolean) {
        super.onChargeStopChanged(isStop)
        val operateMsg = if (isStop) {
            ChargingNebulaDataResolveManager.buildSetValueInstructions("11", "00")
        } else {
            ChargingNebulaDataResolveManager.buildSetValueInstructions("11", "01")
        }
        sendCommand(isBleConnected(), operateMsg)
    }

}
