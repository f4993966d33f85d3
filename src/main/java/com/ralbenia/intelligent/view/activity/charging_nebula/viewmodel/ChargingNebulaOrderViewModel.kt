/*
 * Builds raw hex frames to set a charge reservation or send the phone time, and waits for the
 * device's replies. Frames are sent only when the device has both a serial number and a serial.
 * Each send starts a 3-second timer that sets both results to false unless a reply frame disposes
 * it first. Replies starting with "55AA1007" set the order result, and those starting with
 * "55AA100D0008" set the time-stamp result. Date helpers give labels for today and the next two
 * days.
 */
package com.ralbenia.intelligent.view.activity.charging_nebula.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.arch.LiveDataWrap
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.TimeUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingStationData
import com.ralbenia.intelligent.view.activity.charging_nebula.ChargingNebulaDataSendManager
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class ChargingNebulaOrderViewModel(savedStateHandle: SavedStateHandle) :
    BleViewModelV2(savedStateHandle) {

    private val orderResultWrap: Lazy<LiveDataWrap<Boolean>> = lazy {
        buildLiveDataWrap("order_result", false)
    }

    fun getOrderResultWrap(): LiveDataWrap<Boolean> = orderResultWrap.value

    private val currentStampWrap: Lazy<LiveDataWrap<Boolean>> = lazy {
        buildLiveDataWrap("current_stamp", false)
    }

    fun getCurrentStampWrap(): LiveDataWrap<Boolean> = currentStampWrap.value

    /**
     * Only the order type and the order time are compared. Other fields never count as a change.
     */
    fun isOrderChanged(
        originData: OrderChargingStationData,
        currentData: OrderChargingStationData
    ): Boolean = (originData.orderType != currentData.orderType
            || originData.orderTime != currentData.orderTime)

    /**
     * The offsets are 86,400,000 ms per day, so day two is 172,800,000 ms ahead, which still fits
     * in an Int. Each label adds the weekday in parentheses. getDateOptions gives the same dates
     * without it.
     */
    fun getDateOptionsLabeled(): ArrayList<String> {
        return arrayListOf(
            formatDateTime(System.currentTimeMillis()),
            formatDateTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000),
            formatDateTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 2)
        )
    }

    fun getDateOptions(): ArrayList<String> {
        return arrayListOf(
            TimeUtils.formatTime(System.currentTimeMillis(), TimeUtils.getDatePattern()).toString(),
            TimeUtils.formatTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000, TimeUtils.getDatePattern()).toString(),
            TimeUtils.formatTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000 * 2, TimeUtils.getDatePattern()).toString(),
        )
    }

    fun formatDateTime(initDate: Long): String {
        return TimeUtils.formatTime(initDate, TimeUtils.getDatePattern()) + "(" + TimeUtils.getWeekdayName(initDate) + ")"
    }

    /**
     * Appends the millisecond time as 16 hex digits. For example, 1700000000000 becomes
     * 0000018BCFE56800. The reset timer starts even when nothing was sent, so the results go false
     * after 3 seconds.
     */
    fun sendCurrentTime(isBleOnLine: Boolean) {
        val timeStamp = System.currentTimeMillis()
        val timeStr = "55AA100C0008"
        val timeArr = timeStamp.toHexPaddedLong(16)
        val timeHexStr = timeStr + timeArr
        deviceDto?.sn?.let { sn ->
            deviceDto?.serial?.let { serial ->
                ChargingNebulaDataSendManager.sendCommand(
                    isBleOnLine, sn, timeHexStr, serial
                )
            }
        }
        startDelayedReset()
    }

    /**
     * With isModifyTime set, the body is a 10-character type field, a 2-character marker, the
     * order seconds as 8 hex digits and "1800000000". That makes 30 characters, or 15 bytes, so
     * the length field is 000F. The start-time type uses "…04"/"16", and any other type uses
     * "…05"/"17". Without isModifyTime, the frame is the head plus a zero length.
     */
    fun sendOrderData(
        orderData: OrderChargingStationData,
        isBleOnline: Boolean,
        isModifyTime: Boolean
    ) {
        val headStr = "55AA1006"
        var orderAllParams = StringBuilder()
        val composeData = StringBuilder()
        val orderSeconds = orderData.orderTime / 1000
        var composeDataLength = 0

        if (isModifyTime) {
            var orderTypeStr = "1200000004" // 预约开始时间
            var orderTypeData = "16"

            if (orderData.orderType != OrderType.ORDER_START_TIME) {
                orderTypeStr = "1200000005"
                orderTypeData = "17"
            }
            composeData.append(orderTypeStr).append(orderTypeData)
                .append(orderSeconds.toHexPaddedLong(8))
            composeData.append("1800000000")

            composeDataLength = composeData.length / 2
        }

        orderAllParams.append(headStr).append(composeDataLength.toHexPadded(4))
            .append(composeData)

        deviceDto?.sn?.let { sn ->
            deviceDto?.serial?.let { serial ->
                ChargingNebulaDataSendManager.sendCommand(
                    isBleOnline, sn, orderAllParams.toString(), serial
                )
            }
        }
        startDelayedReset()
    }

    private var timerSubscription: Disposable? = null

    private fun disposeTimer() {
        if (timerSubscription?.isDisposed == false) {
            timerSubscription?.dispose()
        }
    }

    /**
     * Characters 12 and 13 hold the order result, and "01" means true. A "55AA1007" frame shorter
     * than 14 characters makes substring throw. A reply that comes after the 3-second reset still
     * overwrites the false value.
     */
    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=$data")
        when {
            data.startsWith("55AA1007") -> {
                disposeTimer()
                getOrderResultWrap().setValue(data.substring(12, 14) == "01")
            }
            data.startsWith("55AA100D0008") -> {
                disposeTimer()
                getCurrentStampWrap().setValue(true)
            }
        }
    }

    override fun onMqttData(mqttData: String) {
        onBleDataReceived(mqttData)
    }

    // resets both results if the device does not answer within 3 seconds
    private fun startDelayedReset() {
        disposeTimer()
        // Disposing first leaves only the latest send with a pending reset.
        timerSubscription = Observable.timer(3000, TimeUnit.MILLISECONDS)
            .subscribe { _ ->
                getOrderResultWrap().setValue(false)
                getCurrentStampWrap().setValue(false)
            }
    }

}
