/*
 * Turns hex report strings arriving through onBleDataReceived into observable values for two
 * Type-C ports, six battery cells and a port-status word, and sends hex command frames back
 * through bleQueueWrite. parseReport splits each frame into a sign, a divisor and a raw value,
 * then routes the result into one of the lazily built wrappers. A new port-status value triggers
 * applyStatus, which sends 0000 settings for the previous state's bits, 0001 settings for the new
 * bits, and then a 0012 query. A coroutine tick, controlled by startTick and stopTick, resends the
 * 0037 and 0038 settings once a minute.
 */
package com.ralbenia.intelligent.view.activity.mobilepower.viewmodel

import android.text.TextUtils
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ralbenia.intelligent.utils.EnergyStorageUtil
import com.ralbenia.intelligent.view.activity.mobilepower.bean.CellStatueBean
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

class StatisticsFragmentViewModel(stateHandle: SavedStateHandle) : BleViewModelV2(stateHandle) {
    /**
     * Prefix for this class's log lines in startTick.
     */
    var tag = "StatisticsFragmentViewModel"

    /**
     * Each wrapper below is built only on first access, from its key string and a zero default
     * value.
     */
    val portStatus by lazy {
        buildLiveDataWrap<Int>("mobile_port_status", 0)
    }
    val portProtocol by lazy {
        buildLiveDataWrap<Int>("mobile_port_protocol", 0)
    }

    //Type口01
    val typec_01_discharge_v by lazy {
        buildLiveDataWrap<Float>("mobile_typec_01_discharge_v", 0F)
    }
    val typec_01_discharge_a by lazy {
        buildLiveDataWrap<Float>("mobile_typec_01_discharge_a", 0F)
    }
    val typec_01_discharge_w by lazy {
        buildLiveDataWrap<Float>("mobile_typec_01_discharge_w", 0F)
    }
    val typec_01_charge_v by lazy {
        buildLiveDataWrap<Float>("mobile_typec_01_charge_v", 0F)
    }
    val typec_01_charge_a by lazy {
        buildLiveDataWrap<Float>("mobile_typec_01_charge_a", 0F)
    }
    val typec_01_charge_w by lazy {
        buildLiveDataWrap<Float>("mobile_typec_01_charge_w", 0F)
    }

    //Type口02
    val typec_02_discharge_v by lazy {
        buildLiveDataWrap<Float>("mobile_typec_02_discharge_v", 0F)
    }
    val typec_02_discharge_a by lazy {
        buildLiveDataWrap<Float>("mobile_typec_02_discharge_a", 0F)
    }
    val typec_02_discharge_w by lazy {
        buildLiveDataWrap<Float>("mobile_typec_02_discharge_w", 0F)
    }
    val typec_02_charge_v by lazy {
        buildLiveDataWrap<Float>("mobile_typec_02_charge_v", 0F)
    }
    val typec_02_charge_a by lazy {
        buildLiveDataWrap<Float>("mobile_typec_02_charge_a", 0F)
    }
    val typec_02_charge_w by lazy {
        buildLiveDataWrap<Float>("mobile_typec_02_charge_w", 0F)
    }

    //电池
    val cell_v by lazy {
        // cell_v and cell_a pair a cell number with a value, so one wrapper serves all six cells
        // and holds only the latest cell reported.
        buildLiveDataWrap<CellStatueBean>("mobile_cell_v", CellStatueBean(0, 0F))
    }
    val cell_a by lazy {
        buildLiveDataWrap<CellStatueBean>("mobile_cell_a", CellStatueBean(0, 0F))
    }
    val cell_temperature by lazy {
        buildLiveDataWrap<Int>("mobile_cell_temperature", 0)
    }
    val cycles_num by lazy {
        buildLiveDataWrap<Int>("mobile_cycles_num", 0)
    }


    /**
     * Each incoming string goes straight to parseReport, so frames are handled one at a time in
     * arrival order.
     */
    override fun onBleDataReceived(data: String) {
        parseReport(data)
    }

    private fun parseReport(data: String?) {

        // The frame layout is: 9AAA03, then a 4-char sign at 6..9, two skipped chars, a hex
        // divisor at 12..13 and a hex value at 14..17. For example, sign 0001 with divisor 64
        // (100) and value 01F4 (500) gives 5.0. Text that is shorter or has another prefix is
        // ignored, while non-hex digits make toInt(16) throw NumberFormatException.
        if (data != null && data.length >= 18 && data.startsWith("9AAA03")) {
            val sign = data.substring(6, 10)
            val bitBinary = data.substring(12, 14)
            val bit = bitBinary.toInt(16)
            val value = data.substring(14, 18)
            val valueExInt = value.toInt(16)
            // This is Float divided by Int, so a divisor of 00 yields Infinity or NaN instead of
            // throwing.
            val valueInt = (valueExInt.toFloat()) / bit
            // sign always has exactly four chars, so startsWith acts as equality and at most one
            // branch runs.
            if (sign.startsWith("0010")) {//端口状态
                val value = data.substring(14, 18)
                val intValue = value.toInt(16)
                // The old status is read before portStatus.e is given the new one, so applyStatus
                // can send the "0000" settings for the old bits.
                val beforeStatue = portStatus.c()
                portStatus.e(intValue)
                applyStatus(beforeStatue)
            } else if (sign.startsWith("0025")) {//电芯温度数据
                // The raw value is offset by 100 and not divided, so 007D (125) becomes 25.
                cell_temperature.e(valueExInt - 100)
            } else if (sign.startsWith("0026")) {//电池充放电循环次数
                cycles_num.e(valueExInt)
            } else if (sign.startsWith("0012")) {//Type-c充电协议类型
                portProtocol.e(valueExInt)
            } else if (sign.startsWith("0001")) {//Type-c口01放电电压数据
                typec_01_discharge_v.e(valueInt)
            } else if (sign.startsWith("0002")) {//Type-c口01放电电流数据
                typec_01_discharge_a.e(valueInt)
            } else if (sign.startsWith("0003")) {//Type-c口01放电功率数据
                typec_01_discharge_w.e(valueInt)
            } else if (sign.startsWith("0004")) {//Type-c口02放电电压数据
                typec_02_discharge_v.e(valueInt)
            } else if (sign.startsWith("0005")) {//Type-c口02放电电流数据
                typec_02_discharge_a.e(valueInt)
            } else if (sign.startsWith("0006")) {//Type-c口02放电功率数据
                typec_02_discharge_w.e(valueInt)
            } else if (sign.startsWith("0007")) {//Type-c口01充电电压数据
                typec_01_charge_v.e(valueInt)
            } else if (sign.startsWith("0008")) {//Type-c口01充电电流数据
                typec_01_charge_a.e(valueInt)
            } else if (sign.startsWith("0009")) {//Type-c口01充电功率数据
                typec_01_charge_w.e(valueInt)
            } else if (sign.startsWith("000A")) {//Type-c口02充电电压数据
                typec_02_charge_v.e(valueInt)
            } else if (sign.startsWith("000B")) {//Type-c口02充电电流数据
                typec_02_charge_a.e(valueInt)
            } else if (sign.startsWith("000C")) {//Type-c口02充电功率数据
                typec_02_charge_w.e(valueInt)
            } else if (sign.startsWith("0028")) {//电芯1电压数据
                reportCellV(1, valueInt)
            } else if (sign.startsWith("0029")) {//电芯2电压数据
                reportCellV(2, valueInt)
            } else if (sign.startsWith("002A")) {//电芯3电压数据
                reportCellV(3, valueInt)
            } else if (sign.startsWith("002B")) {//电芯4电压数据
                reportCellV(4, valueInt)
            } else if (sign.startsWith("002C")) {//电芯5电压数据
                reportCellV(5, valueInt)
            } else if (sign.startsWith("002D")) {//电芯6电压数据
                reportCellV(6, valueInt)
            } else if (sign.startsWith("0031")) {//电芯1电流数据
                reportCellA(1, valueInt)
            } else if (sign.startsWith("0032")) {//电芯2电流数据
                reportCellA(2, valueInt)
            } else if (sign.startsWith("0033")) {//电芯3电流数据
                reportCellA(3, valueInt)
            } else if (sign.startsWith("0034")) {//电芯4电流数据
                reportCellA(4, valueInt)
            } else if (sign.startsWith("0035")) {//电芯5电流数据
                reportCellA(5, valueInt)
            } else if (sign.startsWith("0036")) {//电芯6电流数据
                reportCellA(6, valueInt)
            }
        }

    }

    /**
     * Called by parseReport with cell numbers 1 to 6 for the signs 0031 to 0036.
     */
    fun reportCellA(cellNum: Int, a: Float) {
        cell_a.e(CellStatueBean(cellNum, a))
    }

    fun reportCellV(cellNum: Int, v: Float) {
        cell_v.e(CellStatueBean(cellNum, v))
    }


    /**
     * Bits 6..11 of the status map to indexes 0..5. For example, 0x0140 (bits 6 and 8 set) gives
     * [1,0,1,0,0,0]. A zero or negative status returns all zeros.
     */
    fun decodeStatusBits(): Array<Int> {
        val list = Array(6) { 0 }
        if (portStatus.c() <= 0) {
            return list
        }
        val value = portStatus.c()
        val bit0 = (value shr 6) and 1
        list[0] = bit0
        val bit1 = (value shr 7) and 1
        list[1] = bit1
        val bit2 = (value shr 8) and 1
        list[2] = bit2
        val bit3 = (value shr 9) and 1
        list[3] = bit3
        val bit4 = (value shr 10) and 1
        list[4] = bit4
        val bit5 = (value shr 11) and 1
        list[5] = bit5
        return list
    }


    /**
     * The frame is 9AAA03 + 0012 + 0001, passed through appendCrc to bleQueueWrite.
     */
    fun sendStatusQuery(): Boolean {
        return sendCommand("0012")
    }

    fun sendDischargeCommand(value: String): Boolean {
        return sendSetting("0018", value)
    }

    fun sendPortCommand(value: String): Boolean {
        return sendSetting("001A", value)
    }

    fun sendProtocolCommand(value: String): Boolean {
        return sendSetting("001B", value)
    }

    fun sendChargeCommand(value: String): Boolean {
        return sendSetting("0019", value)
    }

    private fun sendCommand(code: String): Boolean {
        if (TextUtils.isEmpty(code)) {
            return false
        }
        val command =
            StringBuffer("9AAA03").append(code).append("0001").toString()
        return bleQueueWrite(EnergyStorageUtil.appendCrc(command))
    }

    /**
     * Example: a previous status of 0b0101 (discharge bits 1, charge bits 1) and a new status of
     * 0b1010 (both 2) send 0018 and 001A with 0000, then 0019 and 001B with 0001, then the 0012
     * query. Identical old and new bits still send both the 0000 and the 0001 settings.
     */
    fun applyStatus(beforeStatue: Int) {
        applyPreviousStatus(beforeStatue)

        if (currentDischargeBits() == 1) {
            sendDischargeCommand("0001")
        } else if (currentDischargeBits() == 2) {
            sendChargeCommand("0001")
        }

        if (currentChargeBits() == 1) {
            sendPortCommand("0001")
        } else if (currentChargeBits() == 2) {
            sendProtocolCommand("0001")
        }

        sendStatusQuery()

    }


    /**
     * Uses the same bit-to-code mapping as applyStatus, but writes 0000. Bit values 0 and 3 send
     * nothing.
     */
    fun applyPreviousStatus(statue: Int) {
        if (extractDischargeBits(statue) == 1) {
            sendDischargeCommand("0000")
        } else if (extractDischargeBits(statue) == 2) {
            sendChargeCommand("0000")
        }

        if (extractChargeBits(statue) == 1) {
            sendPortCommand("0000")
        } else if (extractChargeBits(statue) == 2) {
            sendProtocolCommand("0000")
        }
    }

    /**
     * Returns the low two bits of the status, from 0 to 3. For 0b0110 it returns 2, and
     * currentChargeBits returns 1.
     */
    fun currentDischargeBits(): Int {
        if (portStatus.c() <= 0) {
            return 0
        }
        val value = portStatus.c()
        return value and 0b11
    }

    /**
     * Same rule as currentDischargeBits, applied to a given value, so a status that is no longer
     * current can be decoded.
     */
    fun extractDischargeBits(statue: Int): Int {
        if (statue <= 0) {
            return 0
        }
        return statue and 0b11
    }

    fun currentChargeBits(): Int {
        if (portStatus.c() <= 0) {
            return 0
        }
        val value = portStatus.c()
        return (value shr 2) and 0b11
    }

    fun extractChargeBits(statue: Int): Int {
        if (statue <= 0) {
            return 0
        }
        return (statue shr 2) and 0b11
    }

    /**
     * The frame is 9AAA10 + code + 0001 + 0201 + value. For example, code 0018 with value 0001
     * gives 9AAA10001800010201 + 0001 before appendCrc.
     */
    fun sendSetting(code: String, value: String): Boolean {
        val command = StringBuffer("9AAA10")
            .append(code)
            .append("0001")
            .append("0201")
            .append(value).toString()
        return bleQueueWrite(EnergyStorageUtil.appendCrc(command))
    }

    /**
     * Holds the running tick, if any. It is reset to null by stopTick.
     */
    var tickJob: Job? = null

    fun startTick() {

        // This guard stops a second loop from starting while one is still active. A finished or
        // cancelled job is replaced.
        if (tickJob != null && tickJob!!.isActive) {
            return
        }
        tickJob = startTickFlow {
            Logger.d("$tag startTick job code 0010")
           sendSetting("0037","0001")
            sendSetting("0038","0001")
        }
    }

    /**
     * Stops the tick first, then sends 0000 settings for whichever bits the current status has
     * set.
     */
    fun refreshStatus(){
        stopTick()
        applyPreviousStatus(portStatus.c())
    }

    /**
     * The 0000 settings are sent even when no tick job exists. Cancellation takes effect at the
     * loop's delay.
     */
    fun stopTick() {
        sendSetting("0037","0000")
        sendSetting("0038","0000")
        tickJob?.cancel()
        tickJob = null
    }

    // Calls onTick immediately and then once per interval until the job is cancelled
    private fun startTickFlow(interval: Long=60*1000L, onTick: () -> Unit): Job {
        // Launched in viewModelScope, so the loop also ends when the ViewModel is cleared. The
        // emitted null only marks a tick, and the cancellable delay lets cancel stop the loop
        // between ticks.
        return viewModelScope.launch {
            flow {
                while (true) {
                    emit(null)
                    delay(interval)
                }
            }.collect {
                onTick()
            }
        }
    }

    companion object

}
