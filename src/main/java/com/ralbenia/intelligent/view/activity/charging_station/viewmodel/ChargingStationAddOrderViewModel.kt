/*
 * Builds hex command frames for setting the clock, adding a charging order and syncing the
 * account, sends them over BLE or MQTT, and turns replies into two boolean wraps. Each frame is
 * "55AA", a two-byte command, a four-hex-digit byte length, then the payload. MQTT data goes
 * through the same parser as BLE data. After the time or order command, a 3-second timer sets both
 * wraps to false if no matching reply arrives first.
 */
package com.ralbenia.intelligent.view.activity.charging_station.viewmodel

import androidx.lifecycle.SavedStateHandle

import com.base.baseus.arch.LiveDataWrap
import com.base.baseus.model.UserLoginData
import com.base.module_common.extension.toHexPadded
import com.base.module_common.extension.toHexPaddedLong
import com.base.module_common.util.ByteUtils
import com.base.module_common.util.TimeUtils
import com.ralbenia.intelligent.view.activity.charging_station.ChargingStationDataSendManager
import com.ralbenia.intelligent.view.module.DeviceInfoModule
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.concurrent.TimeUnit

/**
 * @desc 充电桩添加订单ViewModel
 */
class ChargingStationAddOrderViewModel(
    savedStateHandle: SavedStateHandle
): BleViewModelV2(savedStateHandle) {

    //region 成员变量

    val orderResultWrap by lazy { buildLiveDataWrap("add_order_result", false) }

    val currentStampWrap by lazy { buildLiveDataWrap("add_current_stamp", false) }

    //endregion 成员变量

    private var timeoutDisposable: Disposable? = null

    /**
     * True only between sending the time command and its 100D reply; any other 100D frame is
     * ignored.
     */
    private var addingOrder = false

    /**
     * Clears addingOrder only while a timer is pending.
     */
    private fun cancelTimeout4() {
        if (timeoutDisposable != null && !timeoutDisposable!!.isDisposed) {
            addingOrder = false
            timeoutDisposable!!.dispose()
        }
    }

    /**
     * 时间是否未来的时间
     * @param time 时间
     */
    fun isTimeInFuture(time: String): Boolean {
        val currentTimeMillis: Long = System.currentTimeMillis()
        return TimeUtils.parseTodayTimeMillis(time) > currentTimeMillis;
    }

    /**
     * 解析时间
     * @param time 时间
     */
    fun parseTimeMillis(time: String): Long {
        return TimeUtils.parseTodayTimeMillis(time)
    }

    /**
     * 发送当前时间命令
     */
    fun sendCurrentTimeCmd(isBleOnLine: Boolean) {

        // Command 100C with length 0008, meaning eight bytes, followed by the current milliseconds
        // as 16 hex digits.
        val chargingStationCmd: String = "55AA100C0008" + System.currentTimeMillis().toHexPaddedLong(16)

        // addingOrder is set only when both sn and serial exist, but the timeout is always
        // started.
        deviceDto?.sn?.let {
            deviceDto?.serial?.let { serial ->
                addingOrder = true
                ChargingStationDataSendManager.sendMessage(
                    isBleOnLine,
                    it, chargingStationCmd, serial)
            }
        }

        startTimeout()
    }

    /**
     * 添加订单请求
     */
    fun sendAddOrderCmd(startTime: Long, endTime: Long, repeatModel: Int, isBleOnline: Boolean) {

        val contentBuilder = StringBuilder()

        // Tag 1B followed by the repeat mode as 8 hex digits, which is four bytes.
        val repeatModelContent = "1B" + repeatModel.toHexPadded(8)

        //订单有效时间段
        val itemContent = "1C" + startTime.toHexPaddedLong(4) + endTime.toHexPaddedLong(4)

        // The payload is four 10-hex-digit items, 40 characters in all, so the length field
        // becomes 0014 (20 bytes).
        contentBuilder.append("1200000006")
            .append("1800000000")
            .append(repeatModelContent)
            .append(itemContent)

        val chargingStationCmd: String = StringBuilder().append("55AA1006")
            .append((contentBuilder.length / 2).toHexPadded(4))
            .append(contentBuilder)
            .toString()

        deviceDto?.sn?.let {
            deviceDto?.serial?.let { serial ->
                ChargingStationDataSendManager.sendMessage(
                    isBleOnline,
                    it, chargingStationCmd,serial)
            }
        }

        startTimeout()
    }

    fun syncAccountToDevice(isBleOnline: Boolean) {

        val currentVersionNum = DeviceInfoModule.getInstance().chargingStationVersionInt
        // Firmware below 121 does not get the account sync.
        if(currentVersionNum < 121) {
            Logger.d("ChargingStationAddOrderViewModel Version too low to synchronize account to device")
            return
        }

        val loginInfo = UserLoginData.getLoginInfo()
        val account = loginInfo?.accountInfo?.account
        account?.let {
            // The account is sent as UTF-8 bytes in hex. For example, "ab" is two bytes, so the
            // length field is 0002.
            val numberBytes = it.toByteArray(Charsets.UTF_8)
            val accountHex = ByteUtils.bytesToHex(numberBytes)
            val cmdContentLength = accountHex.length / 2
            val hexLengthString = cmdContentLength.toHexPadded(4)
            val cmdBuilder = StringBuffer("55AA1026")
            cmdBuilder.append(hexLengthString).append(accountHex)
            val cmd = cmdBuilder.toString()
            Logger.d("ChargingStationAddOrderViewModel synchronizeAccountToDevice cmd = $cmd")

            deviceDto?.sn?.let {
                deviceDto?.serial?.let { serial ->
                    ChargingStationDataSendManager.sendMessage(isBleOnline, it, cmd, serial)
                }
            }
        }

    }

    override fun onBleDataReceived(data: String) {
        Logger.d("onReceiveBleData=" + data)
        // The first payload byte, at characters 12–13, equals "01" on success.
        if (data.startsWith("55AA1007")) {// 添加结果 响应
            cancelTimeout4()
            val addResultFlag = data.substring(12, 14)
            orderResultWrap.set(addResultFlag == "01")
        } else if (data.startsWith("55AA100D0008") && addingOrder) {
            cancelTimeout4()
            currentStampWrap.set(true)
            addingOrder = false
        }
    }

    override fun onMqttData(mqttData: String) {
        onBleDataReceived(mqttData)
    }

    /**
     * Each send restarts the 3-second window.
     */
    private fun startTimeout() {
        timeoutDisposable?.dispose()
        timeoutDisposable = Observable.timer(3000, TimeUnit.MILLISECONDS)
            .subscribe { orderResultWrap.set(false); currentStampWrap.set(false); addingOrder = false }
    }

}
