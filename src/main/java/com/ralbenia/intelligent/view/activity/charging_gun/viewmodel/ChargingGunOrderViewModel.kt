/*
 * Builds reservation-charging command frames as hex strings, sends them over BLE to the device
 * serial in deviceDto, and reports the device's replies through two Boolean LiveData wraps. Each
 * send method arms one shared 3-second timer held in timeoutDisposable. onBleDataReceived cancels
 * that timer when a 55AA1007 or 55AA100D0008 frame arrives and posts the result. If no reply
 * comes, the timer posts false to both wraps. Callers observe getOrderResultWrap after
 * sendOrderModify or sendOrderTimeUpdate, and getCurrentStampWrap after sendTimeSync. The date
 * helpers build parallel lists for today, tomorrow and the day after.
 */
package com.ralbenia.intelligent.view.activity.charging_gun.viewmodel

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.arch.LiveDataWrap
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.TimeUtils
import com.valvodex.ble.manager.Ble
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.constant.OrderType
import com.valvodex.model.control.OrderChargingData
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

class ChargingGunOrderViewModel(savedStateHandle: SavedStateHandle) : BleViewModelV2(savedStateHandle) {
    /**
     * Created on first read; true means the device accepted a modify command, false means it
     * refused or the timer expired.
     */
    private val orderResultWrap = lazy { createOrderResultWrap() }  //充电预约相关的 操作
    private val currentStampWrap = lazy { createCurrentStampWrap() }  //发送此命令有应答

    /**
     * 判断预约充电订单变更
     */
    fun isOrderChanged(
        oldOrderData: OrderChargingData,
        newOrderData: OrderChargingData
    ): Boolean {
        // orderCurrent is not compared, so a change to the current alone returns false.
        return (oldOrderData.orderType != newOrderData.orderType
                || oldOrderData.orderTime != newOrderData.orderTime)
    }

    /**
     * 获取可选的小时选项
     */
    fun buildHourOptions(): ArrayList<String> {
        val options = ArrayList<String>()
        // The range excludes 17, so the options are "8" through "16", nine entries.
        for (i in 8..<17) {
            options.add(i.toString())
        }
        return options
    }

    private fun createOrderResultWrap() = buildLiveDataWrap("order_result", false)

    /**
     * 构建日期选项 (今天、明天、后天)
     */
    fun buildDateLabels(): ArrayList<String> {
        val dateLabels = ArrayList<String>()
        val timeUtils = TimeUtils
        // Each label is the formatted date followed by the weekday in parentheses. The offsets are
        // fixed multiples of 86,400,000 ms. The larger one, 172,800,000, still fits in Int before
        // it is added to the Long clock.
        dateLabels.add(
            // 今天
            "${timeUtils.formatTime(System.currentTimeMillis(), timeUtils.getDatePattern())}(${
                timeUtils.getWeekdayName(
                    System.currentTimeMillis()
                )
            })"
        )
        dateLabels.add(
            // 明天
            "${
                timeUtils.formatTime(
                    System.currentTimeMillis() + 1000 * 60 * 60 * 24,
                    timeUtils.getDatePattern()
                )
            }(${
                timeUtils.getWeekdayName(
                    System.currentTimeMillis() + 1000 * 60 * 60 * 24
                )
            })"
        )
        dateLabels.add(
            // 后天
            "${
                timeUtils.formatTime(
                    System.currentTimeMillis() + 1000 * 60 * 60 * 48,
                    timeUtils.getDatePattern()
                )
            }(${
                timeUtils.getWeekdayName(
                    System.currentTimeMillis() + 1000 * 60 * 60 * 48
                )
            })"
        )
        return dateLabels
    }

    /**
     * 构建日期值选项 (格式化后的日期字符串)
     */
    fun buildDateValues(): ArrayList<String> {
        // The pattern and offsets match buildDateLabels, so index i in both lists names the same
        // day.
        val dateValues = ArrayList<String>()
        val timeUtils = TimeUtils
        dateValues.add(timeUtils.formatTime(System.currentTimeMillis(), timeUtils.getDatePattern()).toString())
        dateValues.add(
            timeUtils.formatTime(
                System.currentTimeMillis() + (1000 * 60 * 60 * 24),
                timeUtils.getDatePattern()
            ).toString()
        )
        dateValues.add(
            timeUtils.formatTime(
                System.currentTimeMillis() + (1000 * 60 * 60 * 48),
                timeUtils.getDatePattern()
            ).toString()
        )
        return dateValues
    }

    /**
     * 协议校验时间戳用的了
     */
    private fun createCurrentStampWrap() = buildLiveDataWrap("current_stamp", false)

    fun getCurrentStampWrap(): LiveDataWrap<Boolean> = currentStampWrap.value

    fun getOrderResultWrap(): LiveDataWrap<Boolean> = orderResultWrap.value

    var timeoutDisposable: Disposable? = null

    /**
     * 修改预约 电流、时间
     * 0x11 实时电流请求 8
     * 0x13 预约起始时间 8
     * 0x14 预约结束时间 8
     */
    fun sendOrderModify(
        orderData: OrderChargingData,
        isModifyCurrent: Boolean,
        isModifyTime: Boolean
    ) {
        // Frame layout is header 55AA10, command 06, a 4-hex-digit payload length in bytes (two
        // hex digits per byte), then the payload fields.
        val stringBuilder =
            StringBuilder().append("55AA10").append("06")
        val builder = StringBuilder()
        var tempLength = 0

        if (isModifyCurrent){
            // 电流
            tempLength = tempLength + 5
            // Field 11 plus 8 hex digits of current is 5 bytes, matching the length added above.
            builder.append("11").append(toHexPadded(orderData.orderCurrent.toInt(), 8))
        }
        // If orderType is neither start nor end, no time field is added. With both flags false,
        // the frame is 55AA10060000 with an empty payload, and it is still sent and timed.
        if (isModifyTime) {
            // 预约时间
            if (orderData.orderType == OrderType.ORDER_START_TIME) {
                // 起点
                // 13 预约起始时间
                tempLength = tempLength + 10
                // orderData.orderTime 表示时间戳
                builder.append("1200000001") // 代表type 为1， 表示是起始时间修改
                    .append("13") // 代表起始时间修改
                    .append(toHexPaddedLong(orderData.orderTime, 8))
            } else if (orderData.orderType == OrderType.ORDER_END_TIME) {
                // 终点
                // 14 预约结束时间
                tempLength = tempLength + 10
                // The end-time value is sent as orderTime unchanged, while sendOrderTimeUpdate
                // divides it by 1000.
                builder.append("1200000002") // 代表type
                    .append("14") // 代表结束时间修改
                    .append(toHexPaddedLong(orderData.orderTime, 8))
            }
        }
        val temp = stringBuilder.append(toHexPadded(tempLength, 4)) //为了后面补齐
            .append(builder)
        Ble.getApi().sendData(BleUtils.hexStringToBytes(temp.toString()), deviceDto?.sn)
        // The reply, or its absence, is reported through the order result wrap.
        startTimeout()
    }

    /**
     * 同步当前时间戳
     */
    fun sendTimeSync() {
        // Command 0C with length 0008 carries the current time in milliseconds as 16 hex digits.
        // The device answers with a frame starting 55AA100D0008.
        val temp = "55AA100C" + "0008" + toHexPaddedLong(System.currentTimeMillis(), 16)
        Ble.getApi().sendData(BleUtils.hexStringToBytes(temp), deviceDto?.sn)
        startTimeout()
    }

    /**
     * 修改预约电流、结束时间戳（秒）
     * @param orderData
     * @param isModifyCurrent
     * @param isModifyTime
     */
    fun sendOrderTimeUpdate(
        orderData: OrderChargingData,
        isModifyCurrent: Boolean,
        isModifyTime: Boolean
    ) {
        val stringBuilder =
            StringBuilder().append("55AA10").append("06")
        val builder = StringBuilder()
        var tempLength = 0

        if (isModifyCurrent){
            // 电流
            tempLength = tempLength + 5
            builder.append("11").append(toHexPadded(orderData.orderCurrent.toInt(), 8))
        }
        if (isModifyTime) {
            // 预约时间
            // 16 预约结束时间
            tempLength = tempLength + 10
            // Type 04 with id 16 is used whatever orderType is. Milliseconds become seconds, so
            // 1,700,000,000,000 is sent as 1,700,000,000.
            builder.append("1200000004") // 代表type
                .append("16") // 代表结束时间修改
                .append(toHexPaddedLong(orderData.orderTime / 1000, 8))
        }
        val temp = stringBuilder.append(toHexPadded(tempLength, 4)) //为了后面补齐
            .append(builder)
        Ble.getApi().sendData(BleUtils.hexStringToBytes(temp.toString()), deviceDto?.sn)
        startTimeout()
    }

    private fun startTimeout() {
        // The timer emits on RxJava's computation scheduler, so values are posted. Expiry sets
        // both wraps to false, whichever command was sent. A reply handled in
        // onBleDataReceived, or the next command, disposes it.
        cancelTimeout2()
        timeoutDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
            .subscribe {
                //设置3秒后（超时时间）,发送超时时间到已经绑定的LiveData中，如果有收到其他数据会将这次超时取消
                getOrderResultWrap().postValue(false)
                getCurrentStampWrap().postValue(false)
            }
    }

    /**
     * 需要取消超时
     */
    private fun cancelTimeout2() {
        // Disposing does not clear the field, so the check skips a timer that has already finished
        // or been cancelled.
        if (timeoutDisposable != null && !timeoutDisposable!!.isDisposed) {
            timeoutDisposable?.dispose()
        }
    }

    /**
     * 格式化预约时间显示
     */
    fun formatDateTime(initDate: Long): String {
        val fmt = TimeUtils
        // Uses the same date(weekday) form as buildDateLabels, but for any given timestamp.
        return "${fmt.formatTime(initDate, fmt.getDatePattern())}(${fmt.getWeekdayName(initDate)})"
    }

    // #region BLE数据处理

    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=$data")
        // The status byte sits at hex characters 12–13, after header, command and length. Only
        // "01" posts true. A frame shorter than 14 characters makes substring throw.
        if (data.startsWith("55AA1007")) {
            cancelTimeout2()
            val wrap = getOrderResultWrap()
            val orderModifyState = data.substring(12, 14)
            wrap.postValue(orderModifyState == "01")
        } else {
            // This is the time-sync acknowledgement sent in reply to sendTimeSync.
            if (data.startsWith("55AA100D0008")) {
                cancelTimeout2()
                getCurrentStampWrap().postValue(true)
            }
        }
    }
}
