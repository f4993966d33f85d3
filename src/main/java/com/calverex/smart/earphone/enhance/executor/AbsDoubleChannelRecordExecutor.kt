/*
 * Drives a two-channel recording in which each channel has its own VAD listener feeding a realtime
 * ASR transfer. On speech start, a channel mints a request id, clears its buffer and starts an ASR
 * task. While speech continues, frames collect in that channel's buffer and are sent whenever put
 * reports true. On speech end, the channel flushes the remainder, stops the transfer and records
 * the end offset. Left and right share one code path but keep separate buffers and request ids,
 * and the right VAD task is created and released here alongside the base class's VAD handling.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.transform.PcmToOpusAudioTransformer
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IAudioVad
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory
import com.calverex.smart.earphone.enhance.utils.getEventService

/**
 * 双声道录音执行器基类
 * 处理语音识别和实时翻译的双声道音频流程
 *
 */
abstract class AbsDoubleChannelRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) : AbsRecordExecutor(devId, recordParams), IAudioReceiver {

    /**
     * Created by initVad and cleared by releaseVad; stays null when ASR is not needed.
     */
    var rightVadTask: IAudioVad? = null
    /**
     * One output buffer per channel, both of the type from audioOutputType(); a true result from
     * put triggers a send and then a reset.
     */
    private val byteArrayBuffer = hashMapOf(
        AudioChannel.LEFT to AudioOutputBufferFactory.create(audioOutputType()),
        AudioChannel.RIGHT to AudioOutputBufferFactory.create(audioOutputType())
    )

    abstract override fun TAG(): String

    /**
     * 获取右声道源语言
     */
    override fun rightLang(): Pair<String?, String?>? {
        // Returns the same original-to-target pair as leftLang, so both channels use the same
        // language direction.
        return recordParams.originalLanguage to recordParams.targetLanguage
    }

    /**
     * 左声道语音开始处理
     */
    @Throws(InterruptedException::class)
    open fun onLeftStartSpeech(offset: Int, callback: VadTask.IVadResultCallback) {
        // 生成新的 requestId
        leftRequestId = "${RecordExecutorManager.recordId}_0_${RecordExecutorManager.requestCountId.incrementAndGet()}"

        // The id just built has the form recordId_0_n, with n taken from a shared counter, so a
        // left id and a right id differ by the channel tag, e.g. rec_0_7 and rec_1_8.
        L.d(TAG(), "Left channel onStartSpeech: ${leftRequestId}  thread: ${Thread.currentThread().name}")
        getEventService()?.onSpeechStart(leftRequestId)
        // Clears leftover audio from the previous utterance before the new request starts.
        byteArrayBuffer[AudioChannel.LEFT]?.reset()

        // Begin and end offsets are both the current frame count times 20, e.g. 150 frames give
        // 3000 for each; a new end offset is written at speech end.
        val startTime: Long = RecordExecutorManager.frameCount.get() * 20L
        val endTime: Long = RecordExecutorManager.frameCount.get() * 20L
        val lang = leftLang()
        startAsrTask(
            audioChannel = AudioChannel.LEFT,
            tempRecordId = RecordExecutorManager.recordId + "_0",
            requestId = leftRequestId,
            offset = offset,
            audioTag = AudioChannel.LEFT.value,
            beginOffset = startTime,
            endOffset = endTime,
            fromLang = lang?.first,
            toLang = lang?.second,
            callback = callback
        )
    }

    /**
     * 左声道语音处理中
     */
    open fun onLeftSpeeching(data: ByteArray) {
        // Each frame is appended; only when put returns true is the whole buffer encoded, sent
        // under the current left request id, and reset.
        if (byteArrayBuffer[AudioChannel.LEFT]?.put(bytes = data) == true) {
            val cachedAudioData =
                byteArrayBuffer[AudioChannel.LEFT]?.getBuffer() ?: ByteArray(0)
            sendAsrTransferWithDump(
                channel = AudioChannel.LEFT,
                requestId = leftRequestId,
                cachedAudioData = cachedAudioData
            )
            byteArrayBuffer[AudioChannel.LEFT]?.reset()
        }
        // The incoming frame goes back to the shared pool after put, so it must not be used after
        // this call.
        ByteArrayPool.getInstance().returnBuf(data)
    }

    /**
     * 左声道语音结束处理
     */
    open fun onLeftSpeechEnd() {
        L.d(TAG(), "Left channel onSpeechEnd")
        getEventService()?.onSpeechEnd(leftRequestId)

        // Flushes whatever is buffered, full or partial, so the tail of the utterance is sent
        // before the transfer stops.
        val cachedAudioData = byteArrayBuffer[AudioChannel.LEFT]?.getBuffer() ?: ByteArray(0)
        sendAsrTransferWithDump(
            channel = AudioChannel.LEFT,
            requestId = leftRequestId,
            cachedAudioData = cachedAudioData
        )
        // The transfer is stopped only after the final chunk has been sent.
        realTimeTransferImpl.stopTransfer(leftRequestId)
        val endTime: Long = RecordExecutorManager.frameCount.get() * 20L
        // The end offset is the frame count times 20 narrowed to Int, e.g. 250 frames give 5000.
        updateRecordAsr(leftRequestId, endTime.toInt(), null, null)

    }

    private fun sendAsrTransferWithDump(
        channel: AudioChannel,
        requestId: String,
        cachedAudioData: ByteArray
    ) {
        // Uses the encoder output when a transformer is set, otherwise the raw buffer bytes.
        val audioData = (pcmToOpusAudioTransformer?.input(cachedAudioData) ?: cachedAudioData)
        val type = byteArrayBuffer[channel]?.type()
        // The dump key follows the channel buffer's type: OPUS_MONO_16K buffers dump as opus, any
        // other type or a missing buffer as pcm.
        dumpNodeAudio(
            nodeKey = if (type == AudioOutputType.OPUS_MONO_16K) "up_cloud_asr_opus" else "up_cloud_asr_pcm",
            bytes = audioData
        )
        realTimeTransferImpl.sendTransferData(
            requestId = requestId,
            data = audioData,
        )
    }

    /**
     * 右声道语音开始处理
     */
    @Throws(InterruptedException::class)
    open fun onRightStartSpeech(offset: Int, callback: VadTask.IVadResultCallback) {
        // 生成新的 requestId
        rightRequestId = "${RecordExecutorManager.recordId}_1_${RecordExecutorManager.requestCountId.incrementAndGet()}"

        L.d(TAG(), "Right channel onStartSpeech: ${rightRequestId}")
        getEventService()?.onSpeechStart(rightRequestId)
        byteArrayBuffer[AudioChannel.RIGHT]?.reset()
        val startTime: Long = RecordExecutorManager.frameCount.get() * 20L
        val endTime: Long = RecordExecutorManager.frameCount.get() * 20L
        val lang = rightLang()
        startAsrTask(
            audioChannel = AudioChannel.RIGHT,
            tempRecordId = RecordExecutorManager.recordId + "_1",
            requestId = rightRequestId,
            offset = offset,
            audioTag = AudioChannel.RIGHT.value,
            beginOffset = startTime,
            endOffset = endTime,
            fromLang = lang?.first,
            toLang = lang?.second,
            callback = callback
        )
    }

    /**
     * 右声道语音处理中
     */
    open fun onRightSpeeching(data: ByteArray) {
        // Mirrors the left path using the right buffer and rightRequestId.
        if (byteArrayBuffer[AudioChannel.RIGHT]?.put(bytes = data) == true) {
            val cachedAudioData =
                byteArrayBuffer[AudioChannel.RIGHT]?.getBuffer() ?: ByteArray(0)
            sendAsrTransferWithDump(
                channel = AudioChannel.RIGHT,
                requestId = rightRequestId,
                cachedAudioData = cachedAudioData
            )
            byteArrayBuffer[AudioChannel.RIGHT]?.reset()
        }
        ByteArrayPool.getInstance().returnBuf(data)
    }

    /**
     * 右声道语音结束处理
     */
    open fun onRightSpeechEnd() {
        L.d(TAG(), "Right channel onSpeechEnd")
        getEventService()?.onSpeechEnd(rightRequestId)
        L.i(TAG(), "onSpeechEnd vadData $rightVadTask stop")
        // Same flush, stop, then update order as the left channel.
        val cachedAudioData = byteArrayBuffer[AudioChannel.RIGHT]?.getBuffer() ?: ByteArray(0)
        sendAsrTransferWithDump(
            channel = AudioChannel.RIGHT,
            requestId = rightRequestId,
            cachedAudioData = cachedAudioData
        )
        realTimeTransferImpl.stopTransfer(rightRequestId)
        val endTime: Long = RecordExecutorManager.frameCount.get() * 20L
        updateRecordAsr(rightRequestId, endTime.toInt(), null, null)

    }

    /**
     * Routes left VAD callbacks to the open left handlers so subclasses can override them.
     */
    override fun createLeftVadResultListener(): VadTask.IVadResultListener {
        return object : VadTask.IVadResultListener {
            override fun onSpeeching(data: ByteArray) {
                this@AbsDoubleChannelRecordExecutor.onLeftSpeeching(data)
            }

            override fun onSpeechEnd(offset: Int) {
                this@AbsDoubleChannelRecordExecutor.onLeftSpeechEnd()
            }

            @Throws(InterruptedException::class)
            override fun onStartSpeech(offset: Int, callback: VadTask.IVadResultCallback) {
                this@AbsDoubleChannelRecordExecutor.onLeftStartSpeech(offset, callback)
            }
        }
    }

    override fun createRightVadResultListener(): VadTask.IVadResultListener {
        return object : VadTask.IVadResultListener {
            override fun onSpeeching(data: ByteArray) {
                this@AbsDoubleChannelRecordExecutor.onRightSpeeching(data)
            }

            override fun onSpeechEnd(offset: Int) {
                this@AbsDoubleChannelRecordExecutor.onRightSpeechEnd()
            }

            @Throws(InterruptedException::class)
            override fun onStartSpeech(offset: Int, callback: VadTask.IVadResultCallback) {
                this@AbsDoubleChannelRecordExecutor.onRightStartSpeech(offset, callback)
            }
        }
    }

    /**
     * The right VAD is created only when recordParams.needAsr is true and none exists yet, so
     * repeated calls reuse it.
     */
    override fun initVad(startLiving: Boolean) {
        super.initVad(startLiving)
        if (recordParams.needAsr == true) {
            if (rightVadTask == null) {
                rightVadTask = createRightVad(startLiving)
            }
        }
    }

    override fun leftLang(): Pair<String?, String?>? {
        return recordParams.originalLanguage to recordParams.targetLanguage
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        L.e(TAG(), "-------errorCode: $errorCode, errorMsg: $errorMsg")
    }

    /**
     * Stops the right VAD but keeps the instance; releaseVad is what clears it.
     */
    override fun onStop() {
        super.onStop()
        L.i(TAG(), "-------finish ")
        rightVadTask?.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        rightVadTask?.onDestroy()
    }

    /**
     * Nulling the task lets the next initVad build a fresh right VAD.
     */
    override fun releaseVad() {
        super.releaseVad()
        rightVadTask?.onStop()
        rightVadTask = null
    }

    /**
     * Read in sendAsrTransferWithDump; the setter is private to this class.
     */
    var pcmToOpusAudioTransformer: PcmToOpusAudioTransformer? = null
        private set
}
