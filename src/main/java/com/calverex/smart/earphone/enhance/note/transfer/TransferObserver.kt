package com.calverex.smart.earphone.enhance.note.transfer

import com.calverex.smart.earphone.enhance.note.transfer.data.StopStrategy

interface TransferObserver {
    /**
     * errorCode defaults to null, so plain progress updates can leave it out.
     */
    fun onProgressUpdated(devId: String, channel: Int, errorCode: Int?=null)

    fun onSpeedException(devId: String)

    /**
     * This callback carries no devId, unlike the other callbacks.
     */
    fun onError(code: String?, error: String?)

    /**
     * 停止传输完成回调
     * @param devId 设备ID
     * @param channel 传输通道
     * @param strategy 停止策略
     */
    fun onStopCompleted(devId: String, channel: Int, strategy: StopStrategy)

    /**
     * AP模式传输连接状态变化回调
     * @param devId 设备ID
     * @param channel 传输通道
     * @param state 连接状态
     */
    fun onApConnectStateChanged(devId: String, channel: Int, state: Int)

    /**
     * AP模式连接错误回调
     * @param devId 设备ID
     * @param code 错误码
     * @param msg 错误信息
     */
    fun onApError(devId: String, code: String, msg: String)

    /**
     * Success is reported per session ID, not per device.
     */
    fun onSuccess(sessionId: Long)
}
