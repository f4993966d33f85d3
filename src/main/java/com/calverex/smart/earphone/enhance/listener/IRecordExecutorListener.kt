package com.calverex.smart.earphone.enhance.listener

import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IRecordListener
import com.calverex.smart.earphone.enhance.asr.RealTimeTransferImplV2
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.strategy.statechange.IStateChangedStrategy

/**
 * 录音执行器回调
 */
interface IRecordExecutorListener {
    /**
     * 计算音频振幅
     * @param data 音频数据
     * @param channels 音频通道数
     */
    fun calculateAmplitude(data: ByteArray, channels: Int)

    /**
     * 设置录音监听器
     * @param listener 录音监听器
     */
    fun setRecordListener(listener: IRecordListener?)

    /**
     * 获取右耳VAD提供器
     * @return 右耳VAD提供器
     */
    fun createRightVad(startLiving: Boolean): IAudioVad?

    /**
     * 获取右耳语言对
     * @return 右耳语言对
     */
    fun rightLang(): Pair<String?, String?>?

    /**
     * 获取左耳VAD提供器
     * @return 左耳VAD提供器
     */
    fun createLeftVad(startLiving: Boolean): IAudioVad?

    /**
     * 获取左耳语言对
     * @return 左耳语言对
     */
    fun leftLang(): Pair<String?, String?>?

    /**
     * 获取左耳VAD结果监听器
     * @return 左耳VAD结果监听器
     */
    fun createLeftVadResultListener(): VadTask.IVadResultListener?

    /**
     * 获取右耳VAD结果监听器
     * @return 右耳VAD结果监听器
     */
    fun createRightVadResultListener(): VadTask.IVadResultListener?

    /**
     * 创建状态变化策略
     * @return 状态变化策略
     */
    fun createStateChangedStrategy(
        devId: String,
        from: RecordingState,
        to: RecordingState
    ): IStateChangedStrategy?

    /**
     * 处理录音参数变化
     * @param recordParams 录音参数
     */
    fun onRecordParamsChanged(devId: String, recordParams: RecordParamsV2)

    /**
     * 启动ASR任务
     * @param audioChannel 音频通道
     * @param fromLang 来源语言
     * @param toLang 目标语言
     */
    @Throws(InterruptedException::class)
    fun startAsrTask(
        audioChannel: AudioChannel,
        tempRecordId: String? = null,
        requestId: String,
        offset: Int,
        audioTag: Int,
        beginOffset: Long,
        endOffset: Long,
        fromLang: String?,
        toLang: String?,
        callback: VadTask.IVadResultCallback
    )

    /**
     * 获取文本监听器
     * @return 文本监听器
     */
    fun createTextListener(): RealTimeTransferImplV2.TextListener?
}
