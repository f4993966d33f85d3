/*
 * Represents one recording unit that creates its own audio input and two audio transformers, and
 * receives transformed audio on two separate paths. It exposes a priority, an output codec and an
 * optional fallback task through next. State and connection listeners are handed to the task,
 * start or startDirectly begins work, and pause, resume, stop and onDestroy cover the rest of its
 * life.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.AudioCodec
import java.util.HashMap

/**
 * 表示单个录音任务的执行单元。
 *
 * IRecordTask 管理音频处理的输入和转换过程。
 * 每个任务可以配置优先级（用于按顺序运行多个任务）和链接到后续任务（用于错误恢复）。
 */
interface IRecordTask {

    /**
     * Uses the same nullable HashMap<Any, Any> shape as IRecordExecutor.setRecordTaskParams and
     * IAudioInput.setExtraParams.
     */
    fun setExtraParams(params: HashMap<Any, Any>?)

    fun createAudioInput(): IAudioInput

    fun createAudioTransformer(): IAudioTransformer

    fun createAudioTransformer2(): IAudioTransformer

    fun onStateChangedListener(listener: IAudioInputStateChangedListener)

    fun onConnectionListener(listener: IConnectionListener)

    /**
     * 获取任务的优先级级别。
     *
     * @return 优先级值（较高的值 = 较高的优先级）
     */
    fun priority(): Int

    /**
     * 获取任务的输出音频编解码器。
     *
     * @return 音频编解码器
     */
    fun outputCodec(): AudioCodec

    /**
     * 获取失败时要执行的后续任务（用于降级）。
     *
     * @return 用于降级的后续任务，如果没有则为 null
     */
    fun next(): IRecordTask?

    fun onTransformedAudioReceive1(bytes: ByteArray)
    fun onTransformedAudioReceive2(bytes: ByteArray)

    /**
     * 检查任务是否已完成。
     *
     * @return 如果完成返回 true，否则返回 false
     */
    fun isComplete(): Boolean

    /**
     * 释放任务持有的所有资源。
     */
    fun onDestroy()

    /**
     * 降低任务的优先级。
     */
    fun downgrade()

    /**
     * 暂停正在执行的任务。
     */
    fun pause()

    /**
     * 继续被暂停的任务。
     */
    fun resume()

    /**
     * 开始任务执行。
     */
    fun start()

    /**
     * A second entry point beside start, just as IAudioInput offers onStartDirectly beside
     * onStart.
     */
    fun startDirectly()

    /**
     * 停止任务执行。
     */
    fun stop()
}
