/*
 * Base record task that wires one audio input to one receiver. The input is created lazily on
 * first use and registers the task as its listener. Each buffer on the first or second channel
 * runs through that channel's transformer, then an overridable hook, then audioReceiver. Lifecycle
 * calls, listener setters and extra params are forwarded to the input, and the task counts as
 * complete once the input reports DESTROYED. Subclasses supply the input, the first transformer,
 * the output codec and the tag.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.transform.EmptyAudioTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInputStateChangedListener
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioTransformer
import com.calverex.smart.earphone.enhance.api.IConnectionListener
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.trace.TraceUtil

import java.util.HashMap

/**
 * track支持的是一系列音频处理流程，主要逻辑为
 * audioInput -> track inner receiver -> appropriate receiver
 *
 * 逻辑被分为三部分：
 * 输入 ->[audioInput]：处理底层通路指令
 * 输入转换 ->[audioTransformer]：针对不同的工作模式进行转换
 *
 * 输出 -> [audioReceiver] 具体的业务逻辑
 *
 */
abstract class AbsRecordTask(
    val deviceId: String,
    val audioReceiver: IAudioReceiver,
) :
    IRecordTask, IAudioReceiver {
    /**
     * Used as the log tag and as the prefix of every trace section name.
     */
    abstract fun TAG(): String
    fun initialize() {}

    /**
     * Hook called with the first channel's transformed bytes before they reach audioReceiver; it
     * is empty here.
     */
    override fun onTransformedAudioReceive1(bytes: ByteArray) {}

    override fun onTransformedAudioReceive2(bytes: ByteArray) {}

    /** input，创建后把自身注册为接收者 */
    val audioInput: IAudioInput by lazy {
        // Being lazy, the input is built on first access by any method, including stop or
        // isComplete, and the listener registration happens once per task.
        val input = createAudioInput()
        input.onReceiveListener(this)
        input
    }

    val audioTransformer: IAudioTransformer by lazy { createAudioTransformer() }

    val audioTransformer2: IAudioTransformer by lazy { createAudioTransformer2() }

    abstract override fun outputCodec(): AudioCodec

    /**
     * Default second-channel transformer, built from the subclass's output codec.
     */
    override fun createAudioTransformer2(): IAudioTransformer {
        return EmptyAudioTransformer(outputCodec())
    }

    override fun startDirectly() {
        // initialize runs before the input is touched; it does nothing in this class.
        initialize()
        audioInput.onStartDirectly()
    }

    override fun start() {
        initialize()
        audioInput.onStart()
    }

    override fun stop() {
        audioInput.onStop()
    }

    override fun resume() {
        audioInput.onResume()
    }

    override fun pause() {
        audioInput.onPause()
    }

    override fun onDestroy() {
        audioInput.onDestroy()
    }

    override suspend fun onReceive(bytes: ByteArray) {
        // The sections nest: poll wraps the transform and the hook, and the receiver call is timed
        // only under poll.
        TraceUtil.beginSection("${TAG()}::poll")
        TraceUtil.beginSection("${TAG()}::AudioTransformer::input")
        val result = audioTransformer.input(bytes)
        TraceUtil.endSection()
        TraceUtil.beginSection("${TAG()}::onTransformedAudioReceive1")
        onTransformedAudioReceive1(result)
        TraceUtil.endSection()
        // The receiver gets the transformed bytes, not the raw input.
        audioReceiver.onReceive(result)
        TraceUtil.endSection()
    }

    override suspend fun onReceive2(bytes: ByteArray) {
        TraceUtil.beginSection("${TAG()}::poll")
        TraceUtil.beginSection("${TAG()}::AudioTransformer::input")
        val result = audioTransformer2.input(bytes)
        TraceUtil.endSection()
        TraceUtil.beginSection("${TAG()}::onTransformedAudioReceive2")
        onTransformedAudioReceive2(result)
        TraceUtil.endSection()
        audioReceiver.onReceive2(result)
        TraceUtil.endSection()
    }


    override fun isComplete(): Boolean {
        // Only DESTROYED counts as complete; any other input state returns false.
        return audioInput.currentState() == RecordingState.DESTROYED
    }

    override fun onConnectionListener(listener: IConnectionListener) {
        audioInput.onConnectionListener(listener)
    }

    override fun onStateChangedListener(listener: IAudioInputStateChangedListener) {
        audioInput.onStateChangedListener(listener)
    }

    override fun setExtraParams(params: HashMap<Any, Any>?) {
        audioInput.setExtraParams(params)
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        L.e(TAG(), "onError: errorCode=$errorCode, msg=$errorMsg")
    }

    /**
     * The defaults here are priority 0 and no follow-up task, and downgrade does nothing.
     */
    override fun priority(): Int {
        return 0
    }

    override fun next(): IRecordTask? {
        return null
    }

    override fun downgrade() {
    }
}
