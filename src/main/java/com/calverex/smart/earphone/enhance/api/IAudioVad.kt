package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.audioprocess.api.ThingAudioProcessorInterface
import com.calverex.smart.earphone.enhance.bean.VadType

interface IAudioVad {

    fun init()

    /**
     * 喂入原始音频数据（byte[]），VAD 内部自动转换为 int16 帧。
     */
    fun putAudioData(data: ByteArray)

    /**
     * 阻塞等待，直到一段完整语音就绪，返回该段语音的 WAV 数据。
     * 调用方应在独立线程中循环调用。
     */
    @Throws(InterruptedException::class)
    fun processStream(): ByteArray?

    fun interruptAndRestart()

    fun onStop()

    fun onDestroy()

    /**
     * Lets callers tell Enhance VAD apart from Cloud/Truncate VAD. Enhance VAD returns null from
     * initAudioProcessor, so callers must handle null there.
     */
    fun type(): VadType

    fun preCutOffLimit(): Int

    fun maxCutOffLimit(): Int

    /**
     * 当前累积的语音帧数（活跃帧）
     */
    fun activeCount(): Int

    /**
     * 当前累积的静音帧数
     */
    fun silentCount(): Int

    /**
     * 构建音频处理器，用于 AEC 参考路径。
     * Cloud/Truncate VAD 返回有效处理器；Enhance VAD 返回 null（内部自管 AEC）。
     */
    fun initAudioProcessor(): ThingAudioProcessorInterface?
}
