/*
 * Drives a smart-connection flow with a headset over Bluetooth: the send methods build hex command
 * strings starting with BA and hand them to BluetoothDataWriteManager for the current device,
 * while handleResponse splits replies starting with AA into SmartConnectBean objects. Replies
 * reach the UI only through the single callback, so setCallback must be called before commands go
 * out or their answers are dropped. device must be set first too, because writes are skipped while
 * it is null.
 */
package com.ralbenia.intelligent.view.activity.headphones.viewmodel

import androidx.lifecycle.SavedStateHandle
import com.base.baseus.base.BaseViewModel
import com.base.module_common.extension.toHexPadded
import com.base.module_common.manager.BluetoothDataWriteManager
import com.valvodex.ble.utils.BleUtils
import com.valvodex.model.home.HomeAllBean
import com.ralbenia.intelligent.view.activity.headphones.bean.SmartConnectBean
import unnamed.parseHexInt
import unnamed.substringSafe

class SmartConnectionViewModel(stateHandle: SavedStateHandle) :BaseViewModel(stateHandle) {

    var deviceType: Int = 0
    var device: HomeAllBean.DevicesDTO? = null
    internal var callback: ((data: SmartConnectBean)-> Unit)? = null

    /**
     * The write is addressed by the device's model and sn; nothing is queued or retried when
     * device is null.
     */
    private fun sendCommand(data: String){
        device?.let {
            BluetoothDataWriteManager.write(
                it.model,
                data,
                it.sn
            )
        }
    }

    fun setCallback(callback: (data: SmartConnectBean) -> Unit){
        this.callback = callback
    }

    fun showMask(){
        // Only code is set here, so receivers can tell this event apart from parsed replies, whose
        // code is the four-character reply prefix.
        callback?.invoke(SmartConnectBean().apply {
            code = "action_show_mask"
        })
    }


    fun sendPairCommand(start: Boolean){
        // true sends BA3C01 and false sends BA3C00.
        sendCommand("BA3C" + if (start) "01" else "00")
    }

    fun sendCommand96(){
        sendCommand("BA96")
    }

    fun sendCommand3E(){
        sendCommand("BA3E")
    }

    fun sendCommand3B(){
        sendCommand("BA3B")
    }

    fun sendCommand97(on: Boolean){
        // The flag is inverted against the parameter: on=true appends 00 and on=false appends 01,
        // in line with the note in handleResponse that 00 enables.
        sendCommand("BA97" + if (!on) "01" else "00")
    }


    /**
     * 蓝牙指令回调
     */
    fun handleResponse(command: String?) {
        // More than four characters are needed so at least one byte follows the prefix; null or
        // shorter replies and unmatched prefixes produce no callback.
        if (command != null && command.length > 4) {
            val cmd = command.substringSafe(0, 4)
            when (cmd) {
                "AA3B"->{
                    //"AA", "3B", "01"（开启记录，"00"（关闭记录）, "04"（可记录数量）
                    val isRecord = command.substringSafe(4, 6) == "01"
                    // For a reply AA3B0104, isRecord is true and count is parsed from the 04 at
                    // positions 6 to 8.
                    val count = parseHexInt(command.substringSafe(6, 8))
                    val smartConnectBean = SmartConnectBean()
                    smartConnectBean.code = cmd
                    smartConnectBean.result = if (isRecord) "01" else "00"
                    smartConnectBean.num = count
                    callback?.invoke(smartConnectBean)
                }
                "AA96","AA97"->{
                    // AA96"，"00"查询  "AA", "97", "00"开启  ”00“成功，"01"蓝牙发起连接繁忙"02"蓝牙常规配对繁忙  "03"配对失败
                    val status = command.substringSafe(4, 6)
                    val smartConnectBean = SmartConnectBean()
                    smartConnectBean.code = cmd
                    smartConnectBean.result = status
                    callback?.invoke(smartConnectBean)
                }
                "AA3C"->{
                    //广播状态 "AA", "3C","00"蓝牙关闭, "01"蓝牙开启广播 "02"通道占用您
                    val status = command.substringSafe(4, 6)
                    val smartConnectBean = SmartConnectBean()
                    smartConnectBean.code = cmd
                    smartConnectBean.result = status
                    callback?.invoke(smartConnectBean)
                }
                "AA3D"->{
                    //: 连接结果"AA", "3D","00"缺省值, "01"成功  其他为失败错误码 设备类型 "02"头戴式 "01"入耳式    Mac    连接结果
                    val homeType = parseHexInt(command.substringSafe(4, 6))
                    // Positions 6 to 18 hold the 12 hex characters of a six-byte MAC.
                    val mac = command.substringSafe(6, 18)
                    val connResult = parseHexInt(command.substringSafe(18, 20))
                    val connStatus = command.substringSafe(20, 22)
                    val smartConnectBean = SmartConnectBean()
                    smartConnectBean.code = cmd
                    // Mind the mapping: result carries the status byte at 20 to 22, state the
                    // parsed result byte at 18 to 20, and action the device type.
                    smartConnectBean.result = connStatus
                    smartConnectBean.action = homeType
                    smartConnectBean.mac = mac
                    smartConnectBean.state = connResult
                    callback?.invoke(smartConnectBean)
                }
                "AA3E"->{
                    //连接序号是否为0, "00"表示连接人是非连接序号为0的用户, "01"表示连接用户是连接序号为0的用户
                    val connSerial = parseHexInt(command.substringSafe(4, 6))
                    val connUserNum = parseHexInt(command.substringSafe(6, 8))
                    // A zero user count reports only total, and the rest of the reply is not
                    // parsed.
                    if (connUserNum == 0) {
                        val smartConnectBean = SmartConnectBean()
                        smartConnectBean.code = cmd
                        smartConnectBean.total = connUserNum
                        callback?.invoke(smartConnectBean)
                    } else {
                        //手机可连接设备数量
                        val num = parseHexInt(command.substringSafe(8, 10))
                        // 表示后续连接列表的长度，例如"01"表示后面的列表只有一条连接记录
                        val nextConnRecord = parseHexInt(command.substringSafe(10, 12))
                        //记录同步标识
                        val reportFlag = parseHexInt(command.substringSafe(12, 14))
                        // This 12-character block is passed on in the mac field, and
                        // nextConnRecord travels in state.
                        val recordSize = command.substringSafe(14, 26)
                        //数据指令长度
                        val dataCommandLength= parseHexInt(command.substringSafe(26, 28))
                        //数据指令
                        val dataCommand = command.substringSafe(28, (dataCommandLength*2 + 28))
                        val value = BleUtils.hexStringToBytes(dataCommand)
                        val valueToStr = String(value, Charsets.UTF_8)
                        val smartConnectBean = SmartConnectBean()
                        smartConnectBean.code = cmd
                        smartConnectBean.total = connUserNum
                        smartConnectBean.index = connSerial
                        smartConnectBean.num = num
                        smartConnectBean.mac = recordSize
                        smartConnectBean.state = nextConnRecord
                        smartConnectBean.name = valueToStr
                        callback?.invoke(smartConnectBean)
                    }
                }
            }
        }
    }


    /**
     * 连接某台设备
     *  1:设备id，入耳式:00 00H 头戴式: 00 01H
     *  2:设备MAC地址
     */
    fun sendConnectCommand(deviceId: Int, mac: String?){
        // The mask event goes to the callback before the write, so the UI reacts even when device
        // is null and nothing is sent.
        showMask()
        // The command that follows is BA3D, then deviceId through toHexPadded(2), then mac
        // appended as given.
        deviceType = deviceId
        //发送连接设备的指令
        sendCommand("BA3D" + deviceId.toHexPadded(2) + mac)
    }

    companion object

}
