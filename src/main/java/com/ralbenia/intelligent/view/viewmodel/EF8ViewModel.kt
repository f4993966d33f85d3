/*
 * Keeps the state of one BLE device by parsing its hex replies in onBleDataReceived into battery,
 * battery-status and power values held in LiveDataWrap fields. Usage records arrive one AA05 frame
 * at a time. Each nonzero frame adds to records and sends another BA06 query, so the device is
 * polled record by record until it sends an all-zero frame. The collected list is then published
 * in cleanDataLiveData with the device's model and sn. Month statistics and batch uploads go
 * through controlRequest.
 */
package com.ralbenia.intelligent.view.viewmodel

import android.util.Log
import com.valvodex.model.event.UpdateDeviceEvent
import org.greenrobot.eventbus.EventBus
import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.valvodex.model.control.EF8BatchReportBean
import com.valvodex.model.control.EF8Data
import com.valvodex.model.control.EF8MonthData
import com.base.module_common.extension.toHexPadded

class EF8ViewModel(stateHandle: SavedStateHandle): BleViewModelV2(stateHandle) {

    /**
     * The shortest usage that AA05 keeps, in seconds, compared with minutes times 60 plus seconds.
     */
    val minDuration = 10

    companion object {
        /**
         * Each wrap pairs a key with the value observers see before any frame arrives, and the
         * lazy properties below build it on first access.
         */
        private fun createCurrentMonthWrap(model: EF8ViewModel): LiveDataWrap<Int> = model.buildLiveDataWrap("current_month_key", 5)
        private fun createMonthDataWrap(model: EF8ViewModel): LiveDataWrap<List<EF8MonthData>> = model.buildLiveDataWrap("month_data_key",  ArrayList<EF8MonthData>())
        private fun createBatteryWrap(model: EF8ViewModel): LiveDataWrap<Int> = model.buildLiveDataWrap("bv_key", 100)
        private fun createBatteryStatusWrap(model: EF8ViewModel): LiveDataWrap<Int> = model.buildLiveDataWrap("bv_status_key", 0)
        private fun createPowerWrap(model: EF8ViewModel): LiveDataWrap<Int> = model.buildLiveDataWrap("power_key", 0)
        private fun createCleanDataWrap(model: EF8ViewModel): LiveDataWrap<EF8BatchReportBean> = model.buildLiveDataWrap("clean_data_key", EF8BatchReportBean(mutableListOf(), "", ""))
    }

    val currentMonthLiveData by lazy { createCurrentMonthWrap(this) }
    val monthDataLiveData by lazy { createMonthDataWrap(this) }
    val batteryLiveData by lazy { createBatteryWrap(this) }
    val batteryStatusLiveData by lazy { createBatteryStatusWrap(this) }
    val powerLiveData by lazy { createPowerWrap(this) }
    val cleanDataLiveData by lazy { createCleanDataWrap(this) }

    /**
     * Holds the AA05 records since the last all-zero frame. It is replaced rather than cleared, so
     * a published bean keeps the list it was given.
     */
    var records = mutableListOf<EF8Data>()

    /**
     * 发送 BA06 查询指令
     */
    fun sendStatusQuery(): Boolean = bleQueueWrite("BA06")

    /**
     * Sets the gear as one hex byte after BA04, e.g. 50 gives "BA0432"; the device answers with
     * the gear it runs at (AA03/AA04).
     */
    fun sendGear(gear: Int): Boolean = writeToDevice("BA04${gear.toHexPadded(2)}")

    /**
     * The last six months of use, fetched from the server into controlRequest.monthData.
     */
    fun requestMonthData() {
        val dto = deviceDto ?: return
        controlRequest.loadMonthData(dto.getSn(), dto.getModel())
    }

    /**
     * Uploads the records the device reported, with the device's model and sn. The empty bean the
     * state starts with is not sent.
     */
    fun handleBatchReport(bean: EF8BatchReportBean) {
        if (bean.list.isEmpty()) return
        controlRequest.batchReport(bean)
    }

    /**
     * The renamed device is announced to the lists that show it; an empty name is ignored.
     */
    fun updateDeviceName(newName: String) {
        if (newName.isNotEmpty()) {
            deviceDto?.apply {
                this.name = newName
                EventBus.getDefault().post(UpdateDeviceEvent(deviceDto, true))
            }
        }
    }

    override fun onBleDataReceived(data: String) {
        Log.e("onBleDataReceive", " $data")

        if (data.startsWith("AA01")) { // 剩余电量
            // Each value after the four-character prefix is two hex digits. A frame shorter than
            // six characters, or one with non-hex digits, throws here.
            val value = data.substring(4, 6).toInt(16)
            batteryLiveData.set(value)
        } else if (data.startsWith("AA02")) { // 电池状态
            val value = data.substring(4, 6).toInt(16)
            batteryStatusLiveData.set(value)
        } else if (data.startsWith("AA03")) {
            val value = data.substring(4, 6).toInt(16)
            powerLiveData.set(value)
        } else if (data.startsWith("AA04")) {
            val value = data.substring(4, 6).toInt(16)
            powerLiveData.set(value)
        } else if (data.startsWith("AA05")) {
            val monthInt = data.substring(4, 6).toInt(16)
            // For example, AA05030205 gives month 3, 2*60 = 120 and 5, for a duration of 125
            // seconds.
            val minute = data.substring(6, 8).toInt(16) * 60
            val second = data.substring(8, 10).toInt(16)
            
            if (monthInt == 0 && minute == 0 && second == 0) {
                // 全零：上报已收集的记录
                if (records.isNotEmpty()) {
                    val dto = deviceDto
                    if (dto != null) {
                        cleanDataLiveData.set(EF8BatchReportBean(records, dto.model, dto.sn))
                    }
                    // The list is reset whether or not a bean was set, so the next batch starts
                    // empty.
                    records = mutableListOf()
                }
            } else {
                // 记录时长（秒）
                if (minute + second >= minDuration) {
                    records.add(EF8Data(monthInt, minute + second))
                }
                // This asks for the next record. Records shorter than minDuration also reach this
                // query, so polling continues until the all-zero frame.
                sendStatusQuery()
            }
        } else if (data.startsWith("AA06")) {
            // 未处理
        }
    }


}
