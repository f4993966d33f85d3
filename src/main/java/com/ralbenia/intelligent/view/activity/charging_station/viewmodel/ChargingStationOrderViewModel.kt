/*
 * Builds hex command frames that query or configure a charging-station order and sends them over
 * BLE or MQTT through ChargingStationDataSendManager. Replies update orderResult and currentStamp.
 * Each send starts a 3-second timer. The timer passes false to both outputs unless a matching
 * reply disposes it first. Frames from both transports go through onBleDataReceived. The class
 * also builds date labels for today and the next two days, and compares two orders by type and
 * time.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.TimeUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingStationData
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class ChargingStationOrderViewModel(savedStateHandle: SavedStateHandle) :
    BleViewModelV2(savedStateHandle) {

    val orderResult by lazy { buildLiveDataWrap("order_result", false) }
    val currentStamp by lazy { buildLiveDataWrap("current_stamp", false) }
    /**
     * Holds the single pending reply timer, so a new send replaces it and does not stack a second
     * one.
     */
    private var timeoutDisposable: Disposable? = null

    private fun disposeTimeout() {
        if (timeoutDisposable != null && !timeoutDisposable!!.isDisposed) {
            timeoutDisposable!!.dispose()
        }
    }

    private fun startTimeout() {
        disposeTimeout()
        // The earlier timer is disposed above first, so only the latest request can time out. The
        // lambda fires once, after 3000 ms.
        timeoutDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS).subscribe {
            orderResult.e(false)
            currentStamp.e(false)
        }
    }

    /**
     * Only type and time count, so any other field may differ and still return false.
     */
    fun isOrderChanged(originData: OrderChargingStationData, currentData: OrderChargingStationData):Boolean {
        if (originData.orderType != currentData.orderType
            || originData.orderTime!=currentData.orderTime
        ) {
            return true
        }
        return false
    }

    /**
     * Each label covers a day offset of 0, 1 or 2 days of 86,400,000 ms, for example
     * "<date>(<weekday>)".
     */
    fun getDateOptions(): ArrayList<String> {
        val dateList = ArrayList<String>()
        dateList.add(TimeUtils.formatTime(System.currentTimeMillis(),TimeUtils.getDatePattern())+"(${TimeUtils.getWeekdayName(System.currentTimeMillis())})")
        dateList.add(TimeUtils.formatTime(System.currentTimeMillis()+24*60*60*1000L,TimeUtils.getDatePattern())+"(${TimeUtils.getWeekdayName(System.currentTimeMillis()+24*60*60*1000)})")
        dateList.add(TimeUtils.formatTime(System.currentTimeMillis()+24*60*60*1000L*2,TimeUtils.getDatePattern())+"(${TimeUtils.getWeekdayName(System.currentTimeMillis()+24*60*60*1000*2)})")
        return dateList
    }

    /**
     * Gives the same three dates as getDateOptions, without the weekday suffix.
     */
    fun getDateTimestamps(): ArrayList<String> {
        val mDateTimestamps = ArrayList<String>()
        mDateTimestamps.add(TimeUtils.formatTime(System.currentTimeMillis(),TimeUtils.getDatePattern()).toString())
        mDateTimestamps.add(TimeUtils.formatTime(System.currentTimeMillis()+24*60*60*1000L,TimeUtils.getDatePattern()).toString())
        mDateTimestamps.add(TimeUtils.formatTime(System.currentTimeMillis()+24*60*60*1000L*2,TimeUtils.getDatePattern()).toString())
        return mDateTimestamps
    }

    fun sendOrderQuery(isBleOnLine:Boolean){
        // The current time in milliseconds is hex-encoded with toHexPaddedLong(16) and appended to
        // the fixed header.
        val command = "55AA100C0008" + (System.currentTimeMillis()).toHexPaddedLong(8 * 2)
        // Nothing is sent unless both sn and serial are non-null, but the timeout below still
        // starts.
        deviceDto?.sn?.let { sn ->
            deviceDto?.serial?.let { serial ->
                ChargingStationDataSendManager.sendMessage(isBleOnLine, sn,command,serial)
            }
        }
        startTimeout()
    }

    fun sendOrderConfig(orderData: OrderChargingStationData, isBleOnline: Boolean, isModifyTime:Boolean){
        val command = StringBuilder("55AA1006")
        var commandPart = ""
        var dataLen = 0
        // With isModifyTime false, the payload stays empty and the length field encodes 0.
        if(isModifyTime){
            // order type marker, order time in seconds, then a fixed trailer
            commandPart = if (orderData.orderType == OrderType.ORDER_START_TIME) {
                "1200000004"+"16"
            } else {
                "1200000005"+ "17"
            }
            // The device takes seconds, so 1,700,000,000,500 ms becomes 1,700,000,000.
            val stamp=orderData.orderTime/1000
            commandPart += stamp.toHexPaddedLong(8)
            commandPart += "1800000000"
            // Length is in bytes, two hex characters each. An 8-character stamp gives 12+8+10=30
            // characters, so 15.
            dataLen = commandPart.length / 2
        }
        command.append(dataLen.toHexPadded(2*2)).append(commandPart)
        deviceDto?.sn?.let { sn ->
            deviceDto?.serial?.let { serial ->
                ChargingStationDataSendManager.sendMessage(isBleOnline, sn,command.toString(),serial)
            }
        }
        startTimeout()
    }

    fun formatOrderTime(initDate: Long): String {
        return TimeUtils.formatTime(initDate,TimeUtils.getDatePattern()) + "(" + TimeUtils.getWeekdayName(initDate) + ")"
    }

    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=$data")
        if (data.startsWith("55AA1007")) {
            disposeTimeout()
            // Characters 12 and 13 hold one reply byte, and only "01" yields true.
            orderResult.e(data.substring(12,14)=="01")
        }else if(data.startsWith("55AA100D0008")){
            disposeTimeout()
            currentStamp.e(true)
        }
    }

    override fun onMqttData(mqttData: String) {
        onBleDataReceived(mqttData)
    }
}
