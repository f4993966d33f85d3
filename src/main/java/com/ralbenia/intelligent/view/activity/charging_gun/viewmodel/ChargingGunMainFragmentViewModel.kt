/*
 * Decodes status frames that a charging gun sends over BLE and publishes each decoded value
 * through saved-state live data wrappers that the UI can observe. onBleDataReceived checks a
 * frame, cuts it into 10-character records, and okIntentDispatch routes each record by its
 * two-character prefix to a handler that scales or maps the value. The order handlers build
 * OrderChargingData from the rated current and voltage already stored, so their result depends on
 * which records arrived earlier. sendQueryCmd requests the values, and handleWorkState also
 * updates the shared charging flag in DeviceInfoModule.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.module_common.util.TimeUtils
import com.base.module_common.util.Utils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingData
import com.ralbenia.intelligent.view.activity.charging_gun.constant.ChargingGunCmdConstant.Request.CMD_QUERY_INFO
import com.ralbenia.intelligent.view.activity.charging_gun.constant.ChargingGunStatus
import com.ralbenia.intelligent.view.activity.charging_gun.utils.ChargingGunDataResolveManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import unnamed.toBinaryChars
import unnamed.parseHexInt

class ChargingGunMainFragmentViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {

    val gunStatusWrap by lazy { buildLiveDataWrap("charging_gun_status", ChargingGunStatus.BE_CHARGED) }
    val amountChargedWrap by lazy { buildLiveDataWrap("amount_charged", 0.0f) }
    val chargedTimeWrap by lazy { buildLiveDataWrap("charged_time", "") }
    val powerWrap by lazy { buildLiveDataWrap("power", 0.0f) }
    val currentWrap by lazy { buildLiveDataWrap("current", 0.0f) }
    val ratedCurrentWrap by lazy { buildLiveDataWrap("charging_gun_rated_current", 0) }
    val voltageWrap by lazy { buildLiveDataWrap("voltage", 0.0f) }
    val plugTemperatureWrap by lazy { buildLiveDataWrap("plug_temperature", 0.0f) }
    val gunTemperatureWrap by lazy { buildLiveDataWrap("charge_gun_temperature", 0.0f) }
    /**
     * Starts as an empty OrderChargingData, and handleOrderCleared resets it to that same default.
     */
    val orderDataWrap by lazy { buildLiveDataWrap("order_charging_data", OrderChargingData()) }
    val warningListWrap by lazy { buildLiveDataWrap("charging_gun_warging", arrayListOf<Int>()) }

    /**
     * Each record is 10 hex characters: a 2-character record id followed by an 8-character value.
     */
    private val FRAME_LENGTH = 10

    companion object

    /**
     * Records shorter than 10 characters and unknown prefixes are ignored. Prefixes are compared
     * case-sensitively, so only "0A" reaches handleChargedTime. Records are handled in the order
     * they appear in the frame.
     */
    fun okIntentDispatch(okIntent: String) {
        if (okIntent.length >= 10) {
            if (okIntent.startsWith("01")) {
                handleWorkState(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("02")) {
                handleFaultWarning(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("04")) {
                handleTemperature(okIntent.substring(2),false)
            } else if (okIntent.startsWith("05")) {
                handleTemperature(okIntent.substring(2),true)
            } else if (okIntent.startsWith("06")) {
                handleAmountCharged(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("07")) {
                handleVoltage(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("08")) {
                handleCurrent(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("09")) {
                handlePower(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("0A")) {
                handleChargedTime(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("13")) {
                handleOrderStartTime(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("14")) {
                handleOrderEndTime(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("11")) {
                handleRatedCurrent(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("12")) {
                handleOrderCleared(parseHexInt(okIntent.substring(2)))
            } else if (okIntent.startsWith("16")) {
                handleDefinedOrderTime(parseHexInt(okIntent.substring(2)))
            }
        }
    }

    /**
     * 初始化查询所有状态数据
     * */
    fun sendQueryCmd() {
        // Replies to this query arrive in onBleDataReceived; the device is addressed by
        // deviceDto?.sn.
        Ble.getApi().sendData(BleUtils.hexToBytes(CMD_QUERY_INFO), deviceDto?.sn)
    }

    fun handleRatedCurrent(value: Int) {
        ratedCurrentWrap.set(value)
    }

    /**
     * Returns early when fewer than 9 binary digits come back.
     */
    fun handleFaultWarning(value: Int) {
        val binary = toBinaryChars(value, 9)
        if (binary.size < 9) {
            return
        }
        val list = ArrayList<Int>()
        // 从最低位开始，依次检查末尾 9 位
        var bitIndex = 0
        // Walks the last 9 digits from the end, so bit index 0 is the lowest bit; for example, the
        // digits 000000101 give [0, 2].
        for (i in binary.size - 1 downTo binary.size - 9) {
            Logger.d("[method:faultWarningAnalyse]bitIndex=$bitIndex")
            if (binary[i] == '1') {
                list.add(bitIndex)
            }
            bitIndex++
        }
        // Replaces the whole list, so bits that have cleared drop out of the warnings.
        warningListWrap.set(list)
    }

    /**
     * Joins the warning bit indices with underscores, for example [0, 2] gives "0_2"; an empty
     * list gives "".
     */
    fun getWarningText(): String {
        val builder = StringBuilder()
        for (i in warningListWrap.get().indices) {
            if (i != warningListWrap.get().size - 1) {
                val bitIndex = warningListWrap.get()[i]
                builder.append(bitIndex)
                builder.append("_")
            } else {
                val bitIndex = warningListWrap.get()[i]
                builder.append(bitIndex)
            }
        }
        return builder.toString()
    }

    /**
     * Any value not listed, such as 8, leaves both the status and the shared charging flag
     * unchanged.
     */
    private fun handleWorkState(value: Int) {
        when (value) {
            0, 1, 3, 5 -> {
                gunStatusWrap.set(ChargingGunStatus.BE_CHARGED)
                DeviceInfoModule.getInstance().chargingGunIsCharging = false
            }

            2, 7 -> {
                gunStatusWrap.set(ChargingGunStatus.EXCEPTION)
                DeviceInfoModule.getInstance().chargingGunIsCharging = false
            }

            4 -> {
                gunStatusWrap.set(ChargingGunStatus.CHARGING)
                DeviceInfoModule.getInstance().chargingGunIsCharging = true
            }

            6 -> {
                gunStatusWrap.set(ChargingGunStatus.FULL)
                DeviceInfoModule.getInstance().chargingGunIsCharging = false
            }
        }
    }

    /**
     * The value is 8 hex characters: a sign byte, then the magnitude in tenths. "00000119" gives
     * 281 / 10 = 28.1, and "01000032" gives -5.0, because any nonzero sign byte negates the
     * result.
     */
    fun handleTemperature(value: String, isGunTemp: Boolean) {
        // 首字节为符号标志，0 表示正温度
        val positive = parseHexInt(value.substring(0, 2))
        val temperature =
            Utils.trimTrailingZeros((parseHexInt(value.substring(2)) / 10.0f).toString()).toFloat()
        if (positive == 0) {
            if (isGunTemp) {
                gunTemperatureWrap.set(temperature)
            } else {
                plugTemperatureWrap.set(temperature)
            }
        } else {
            if (isGunTemp) {
                gunTemperatureWrap.set(-temperature)
            } else {
                plugTemperatureWrap.set(-temperature)
            }
        }
    }

    /**
     * The amount is in hundredths: 1234 gives 12.34, and zero or negative values are stored as 0.
     */
    private fun handleAmountCharged(value: Int) {
        if (value <= 0) {
            amountChargedWrap.set(0f)
        } else {
            amountChargedWrap.set(value / 100.0f)
        }
    }

    /**
     * The voltage is in tenths: 2200 gives 220.0.
     */
    private fun handleVoltage(value: Int) {
        if (value <= 0) {
            voltageWrap.set(0f)
        } else {
            voltageWrap.set(Utils.trimTrailingZeros((value / 10.0f).toString()).toFloat())
        }
    }

    /**
     * The current is in tenths: 165 gives 16.5.
     */
    private fun handleCurrent(value: Int) {
        if (value <= 0) {
            currentWrap.set(0f)
        } else {
            currentWrap.set(Utils.trimTrailingZeros((value / 10.0f).toString()).toFloat())
        }
    }

    /**
     * The raw value is divided by 1000 and rounded to 2 places by Utils.roundFloat, so 7040 gives
     * 7.04.
     */
    private fun handlePower(value: Int) {
        if (value <= 0) {
            powerWrap.set(0f)
        } else {
            powerWrap.set(
                Utils.trimTrailingZeros(
                    Utils.roundFloat(value / 1000.0f, 2).toString()
                ).toFloat()
            )
        }
    }

    /**
     * Zero or negative values store the plain string "0" instead of the hours:minutes form.
     */
    private fun handleChargedTime(value: Int) {
        if (value <= 0) {
            chargedTimeWrap.set("0")
        } else {
            chargedTimeWrap.set("${TimeUtils.formatHours(value.toLong())}:${TimeUtils.formatMinutesCeil(value.toLong())}")
        }
    }

    /**
     * Only positive values replace the order. It uses the rated current and voltage already
     * stored, so a rated current record that comes later in the same frame is not reflected.
     */
    fun handleOrderStartTime(value: Int) {
        if (value > 0) {
            orderDataWrap.set(
                OrderChargingData(
                    OrderType.ORDER_START_TIME, value.toLong(),
                    orderCurrent = ratedCurrentWrap.get().toFloat(), orderVoltage = voltageWrap.get()
                )
            )
        }
    }

    fun handleOrderEndTime(value: Int) {
        if (value > 0) {
            orderDataWrap.set(
                OrderChargingData(
                    OrderType.ORDER_END_TIME, value.toLong(),
                    orderCurrent = ratedCurrentWrap.get().toFloat(), orderVoltage = voltageWrap.get()
                )
            )
        }
    }

    /**
     * The value is converted to Long before it is multiplied by 1000, so the product cannot
     * overflow Int; for example, 1700 gives 1700000. The start and end times are stored unscaled.
     */
    fun handleDefinedOrderTime(value: Int) {
        if (value > 0) {
            orderDataWrap.set(
                OrderChargingData(
                    OrderType.ORDER_DEFINE, value.toLong() * 1000,
                    orderCurrent = ratedCurrentWrap.get().toFloat(), orderVoltage = voltageWrap.get()
                )
            )
        }
    }

    /**
     * Only 0 clears the order; any other value leaves orderDataWrap unchanged.
     */
    fun handleOrderCleared(value: Int) {
        if (value == 0) {
            orderDataWrap.set(OrderChargingData())
        }
    }

    /**
     * Only frames that pass isValidFrame and begin with "55AA1005" are decoded; all others are
     * dropped here.
     */
    override fun onBleDataReceived(data: String) {
        //数据查询
        Logger.d("main_query_info=$data")
        if (data.isNotEmpty() && ChargingGunDataResolveManager.isValidFrame(data)) {
            val startWith = "55AA1005"
            if (data.startsWith(startWith)) {
                // 帧头后 4 位为长度字段，其后每 FRAME_LENGTH 个字符为一条数据
                val thisCmdResponse = data.substring(startWith.length + 4)
                // Integer division drops any trailing partial record. For example, "55AA1005000A"
                // plus 20 characters gives 2 records, at offsets 12 and 22.
                val messageCount = thisCmdResponse.length / FRAME_LENGTH
                if (messageCount < 1) return
                for (i in 1..messageCount) {
                    // The offset is counted from the start of data, so it skips the same 12 header
                    // characters as thisCmdResponse.
                    val startIndex = startWith.length + 4 + (i - 1) * FRAME_LENGTH
                    val okIntent = data.substring(startIndex, startIndex + FRAME_LENGTH)
                    okIntentDispatch(okIntent)
                }
            }
        }
    }

}
