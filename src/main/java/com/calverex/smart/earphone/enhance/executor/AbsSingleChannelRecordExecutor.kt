/*
 * Turns left-channel voice activity detection (VAD) events into speech recognition (ASR) requests.
 * onStartSpeech gives each detected segment a new request id, clears byteArrayBuffer and starts an
 * ASR task. onSpeeching collects chunks into the buffer and sends them whenever put reports a
 * batch is ready. onSpeechEnd flushes what remains and stops the transfer. onStartSpeech must run
 * first, because it sets the leftRequestId that the other two callbacks use. Time offsets are the
 * shared RecordExecutorManager.frameCount multiplied by 20.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.transform.MonoPcmToStereoAudioTransformer
import com.calverex.smart.ai.audio.impl.transform.PcmToOpusAudioTransformer
import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.ai.audio.utils.ByteArrayPool
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.bean.AudioChannel
import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.api.listener.IAudioOutputBuffer
import com.calverex.smart.earphone.enhance.output.AudioOutputBufferFactory
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.getEventService

/**
 * 单声道录音执行器
 */
abstract class AbsSingleChannelRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) : AbsRecordExecutor(
    devId,
    recordParams
), IAudioReceiver, VadTask.IVadResultListener {


    /**
     * 音频输出buffer,其类型取决于[audioOutputType]
     */
    val byteArrayBuffer: IAudioOutputBuffer = AudioOutputBufferFactory.create(audioOutputType())

    /**
     * 音频通道,如果是单通道录音,通常是左通道
     */
    val audioChannel: AudioChannel = AudioChannel.LEFT

    /**
     * 单声道音频转立体声音频变换器
     */
    val monoPcmToStereoAudioTransformer: MonoPcmToStereoAudioTransformer? =
        MonoPcmToStereoAudioTransformer()

    /**
     * When non-null, sendAsrTransferWithDump encodes each batch through it before dumping and
     * sending. Only this class can assign it.
     */
    var pcmToOpusAudioTransformer: PcmToOpusAudioTransformer? = null
        private set

    /**
     * The returned listener only forwards each callback to this executor's own implementations, so
     * left VAD events reach onStartSpeech, onSpeeching and onSpeechEnd below.
     */
    override fun createLeftVadResultListener(): VadTask.IVadResultListener? {
        return object : VadTask.IVadResultListener {
            override fun onSpeechEnd(offset: Int) {
                this@AbsSingleChannelRecordExecutor.onSpeechEnd(offset)
            }

            override fun onSpeeching(data: ByteArray) {
                this@AbsSingleChannelRecordExecutor.onSpeeching(data)
            }

            @Throws(InterruptedException::class)
            override fun onStartSpeech(offset: Int, callback: VadTask.IVadResultCallback) {
                this@AbsSingleChannelRecordExecutor.onStartSpeech(offset, callback)
            }

        }
    }

    /**
     * No right-channel listener is created, so only the left VAD task reports speech here.
     */
    override fun createRightVadResultListener(): Nothing? = null

    /**
     * The pair is (originalLanguage, targetLanguage), read from recordParams on every call.
     * onStartSpeech passes it to startAsrTask.
     */
    override fun leftLang(): Pair<String?, String?>? {
        return Pair(recordParams.originalLanguage, recordParams.targetLanguage)
    }

    override fun rightLang(): Pair<String?, String?>? = null

    /**
     * 将音频数据(若有Opus变换器则先编码)转储后发送到实时转写
     */
    private fun sendAsrTransferWithDump(requestId: String, cachedAudioData: ByteArray) {
        var audioData = cachedAudioData
        // If the transformer is absent or returns null, the PCM bytes are dumped and sent
        // unchanged.
        pcmToOpusAudioTransformer?.input(cachedAudioData)?.let { audioData = it }
        // The dump node name depends only on the buffer type: OPUS_MONO_16K dumps to
        // "up_cloud_asr_opus", and every other type dumps to "up_cloud_asr_pcm".
        dumpNodeAudio(
            if (byteArrayBuffer.type() == AudioOutputType.OPUS_MONO_16K) "up_cloud_asr_opus" else "up_cloud_asr_pcm",
            audioData
        )
        realTimeTransferImpl.sendTransferData(requestId, audioData)
    }

    override fun onError(errorCode: String?, errorMsg: String?) {
        L.e(TAG(), "onError: $errorCode, $errorMsg")
    }

    override fun onRecordParamsChanged(devId: String, recordParams: RecordParamsV2) {
        super.onRecordParamsChanged(devId, recordParams)
        // Only an explicit true restarts the left VAD task; false or null leave the current
        // segment running.
        if (recordParams.updateParams == true) {
            leftVadTask?.interruptAndRestart()
        }
    }

    /**
     * 结束说话
     */
    override fun onSpeechEnd(offset: Int) {
        TraceUtil.beginSection("${TAG()}::onSpeechEnd")
        getEventService()?.onSpeechEnd(leftRequestId)
        L.i(TAG(), "onSpeechEnd vadData $leftRequestId stop")
        // The tail collected since the last full batch is sent before stopTransfer, otherwise that
        // audio would never reach ASR. The buffer is not cleared here; onStartSpeech clears it.
        sendAsrTransferWithDump(leftRequestId, byteArrayBuffer.getBuffer())
        realTimeTransferImpl.stopTransfer(leftRequestId)
        // The end offset is frameCount times 20; for example, 150 received frames give 3000.
        val once= (RecordExecutorManager.frameCount.get() * 20)
        updateRecordAsr(leftRequestId,once, null, null)
        TraceUtil.endSection()
    }

    /**
     * 获取到说话的音频数据
     * @param data 音频数据
     */
    override fun onSpeeching(data: ByteArray) {
        TraceUtil.beginSection("${TAG()}::onSpeeching")
        // A true result from put means a batch is ready: it is sent, and then the buffer is reset
        // so the next batch starts empty.
        if (byteArrayBuffer.put(data)) {
            TraceUtil.beginSection("${TAG()}::onSpeeching::sendTransferData")
            val audioData = byteArrayBuffer.getBuffer()
            sendAsrTransferWithDump(leftRequestId, audioData)
            byteArrayBuffer.reset()
            TraceUtil.endSection()
        }
        // The chunk goes back to the shared pool whether or not a batch was sent, so callers must
        // not touch data after this call.
        ByteArrayPool.getInstance().returnBuf(data)
        TraceUtil.endSection()

    }

    /**
     * 开始说话,这个检测不代表一定是说话,只是VAD模块检测到有一定概率是说话
     * 此回调在[onSpeeching]之前被调用
     */
    @Throws(InterruptedException::class)
    override fun onStartSpeech(offset: Int, callback: VadTask.IVadResultCallback) {
        TraceUtil.beginSection("${TAG()}::onStartSpeech")
        // Ids combine the record id, "_0" and a counter shared through RecordExecutorManager. For
        // example, record id "r1" and counter value 5 give "r1_0_5".
        leftRequestId = "${RecordExecutorManager.recordId}_0_${RecordExecutorManager.requestCountId.incrementAndGet()}"
        getEventService()?.onSpeechStart(leftRequestId)
        // Clearing the buffer drops any bytes left over from the previous segment, so they are not
        // sent under the new request id.
        byteArrayBuffer.reset()
        // Same formula as onSpeechEnd, computed as a Long; it is passed as both offset arguments
        // below.
        val beginOffset = RecordExecutorManager.frameCount.get() * 20L
        L.i(TAG(), "onStartSpeech requestId:$leftRequestId beginOffset:$beginOffset ")
        val langPair = leftLang()
        startAsrTask(
            audioChannel,
            "${RecordExecutorManager.recordId}_0",
            leftRequestId,
            offset,
            0,
            beginOffset,
            beginOffset,
            langPair?.first,
            langPair?.second,
            callback
        )
        TraceUtil.endSection()
    }

    /**
     * Left empty, so audio arriving through onReceive2 is ignored by this class.
     */
    override suspend fun onReceive2(bytes: ByteArray) {
    }


}
