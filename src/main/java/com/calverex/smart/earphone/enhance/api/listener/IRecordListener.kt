package com.calverex.smart.earphone.enhance.api.listener

import com.calverex.smart.earphone.enhance.api.bean.RealTimeTransferStatus
import com.calverex.smart.earphone.enhance.api.bean.RecordStatusBean

/**
 * 录音事件回调接口
 */
interface IRecordListener {

    /**
     * 录音结束
     *
     * @param deviceId 设备ID
     */
    fun onRecordFinish(deviceId: String)

    /**
     * 录音过程中出现的错误回调
     * 如录音开始前蓝牙断开、或者录音过程中耳机发生断开时，会触发录音错误，需要重新发起录音
     *
     * @param deviceId 设备ID
     * @param errorCode 错误码
     * @param errorMsg 错误信息
     */
    fun onRecordErrorFinish(deviceId: String, errorCode: Int, errorMsg: String)

    /**
     * 录音类型回调
     * 该回调为耳机通知手机，音频数据的来源（单声道或双声道）
     *
     * @param deviceId 设备ID
     * @param recordType 录音类型
     * @param audioSource 音频来源
     */
    fun onRecordSwitchAudioSourceEvent(
        deviceId: String,
        recordType: Int,
        audioSource: Int
    )

    /**
     * 录音状态更新回调
     * 该回调通知SDK录音状态，包括可用内存和电量
     *
     * @param deviceId 设备ID
     * @param recordStatusBean 录音状态
     */
    fun onRecordStatusUpdate(deviceId: String, recordStatusBean: RecordStatusBean?)

    /**
     * 录音实时转写状态更新回调
     */
    fun onRealTimeStatusUpdate(realTimeTransferStatus: RealTimeTransferStatus)

    /**
     * 录音音量回调
     */
    fun onRecordAmplitudeUpdate(deviceId: String, channel: Int, amplitude: Double)

}
