/*
 * Records two mono sources and merges them into one stereo stream. The first task's frames reach
 * onReceive as the left channel, and the second task's frames arrive through audioReceiver2 and
 * onReceive2 as the right channel. Both feed stereoWavBodyWriter, which pairs them and runs the
 * callback that writes the file, dumps audio, measures amplitude and updates the record database.
 * State changes into RECORDING use counting strategies, and TTS audio goes to one of two players
 * chosen by tag. onStop also stops the writer.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.TalkViaPhoneAndEarphoneProRecordTask
import com.calverex.smart.ai.audio.impl.task.TalkViaPhoneMicRecordTask
import com.calverex.smart.ai.audio.impl.transform.PcmEnhanceTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.bean.AudioSource
import com.calverex.smart.earphone.enhance.bean.RecordingState
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.common.event.CounterTag
import com.calverex.smart.earphone.enhance.executor.AbsDoubleChannelRecordExecutor
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.strategy.statechange.IStateChangedStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.Idle2RecordingByTimesStrategy
import com.calverex.smart.earphone.enhance.strategy.statechange.impl.Init2RecordingByTimesStrategy
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.DoubleChannelPcmToStereoUtil
import com.calverex.smart.earphone.enhance.utils.getFileHandle
import java.util.concurrent.atomic.AtomicInteger

class TalkViaPhoneAndEarphoneProRecordExecutor(devId: String, recordParams: RecordParamsV2) :
    AbsDoubleChannelRecordExecutor(devId, recordParams) {

    /**
     * Reset value for both per-channel log counters, so each channel logs its frame size once
     * every 100 frames.
     */
    val MAX_PRINT_FRAME_COUNT = 100

    override fun TAG() = "AIBUDS_RECORD_TalkViaPhoneAndEarphoneProRecordExecutor"

    //左声道帧日志打印计数
    val framePrintInterval1 = AtomicInteger(MAX_PRINT_FRAME_COUNT)

    //右声道帧日志打印计数
    val framePrintInterval2 = AtomicInteger(MAX_PRINT_FRAME_COUNT)

    //立体声 PCM 增强处理，未设置时原样写入
    var stereoPcmEnhanceTransformer: PcmEnhanceTransformer? = null
        private set

    /**
     * The writer is started as soon as the executor is constructed, so it is already accepting
     * frames before any record task delivers audio.
     */
    val stereoWavBodyWriter: DoubleChannelPcmToStereoUtil? =
        DoubleChannelPcmToStereoUtil(640) { input ->
            RecordExecutorManager.frameCount.incrementAndGet()
            // When no recording file is set, nothing is written, but the frame count, dump,
            // amplitude and database update below still run for every paired frame.
            RecordExecutorManager.recordingFile?.let { file ->
                getFileHandle()?.writeFile(
                    FileType.MP3,
                    file,
                    stereoPcmEnhanceTransformer?.input(input) ?: input,
                    InputFormat.PCM
                )
            }
            // The dump and the amplitude use the input before any enhancement; only the bytes
            // written to the file pass through stereoPcmEnhanceTransformer.
            dumpNodeAudio("up_pcm", input)
            calculateAmplitude(input, 2)
            updateFileRecordDb()
        }.apply { start() }

    val init2Recording: Init2RecordingByTimesStrategy =
        Init2RecordingByTimesStrategy(2, devId = devId)

    val idle2Recording: Idle2RecordingByTimesStrategy =
        Idle2RecordingByTimesStrategy(2, devId = devId)

    override fun createStateChangedStrategy(
        devId: String,
        from: RecordingState,
        to: RecordingState
    ): IStateChangedStrategy? {
        // While either counting strategy still reports a nonzero count, a request to reach STOPPED
        // gets no strategy, just like any transition not matched below.
        if (to == RecordingState.STOPPED &&
            (idle2Recording.getTimesCount() != 0 || init2Recording.getTimesCount() != 0)
        ) {
            return null
        }

        if (from == RecordingState.IDLE && to == RecordingState.RECORDING) {
            return idle2Recording
        }

        if (from == RecordingState.INITIALIZED && to == RecordingState.RECORDING) {
            return init2Recording
        }

        return null
    }

    override fun createRecordTask(): IRecordTask {
        // The first configured source chooses the task: EARPHONE_PRO_16K_MONO gives the
        // earphone-pro task, and anything else, including a null source list, gives the phone-mic
        // task.
        return if (recordParams.audioSourceList?.get(0) == AudioSource.EARPHONE_PRO_16K_MONO.value)
            TalkViaPhoneAndEarphoneProRecordTask(
                devId = devId, audioReceiver = this
            ) else TalkViaPhoneMicRecordTask(
            devId = devId, audioReceiver = this
        )
    }

    override fun createRecordTask2(): IRecordTask? {
        // A second task exists only when exactly two sources are configured. It delivers to
        // audioReceiver2 rather than to this executor, and it copies the executor's state and
        // connection listeners when they are set.
        return if (recordParams.audioSourceList?.size == 2) {
            if (recordParams.audioSourceList!![1] == AudioSource.EARPHONE_PRO_16K_MONO.value)
                (TalkViaPhoneAndEarphoneProRecordTask(
                    devId = devId,
                    audioReceiver = audioReceiver2
                ).apply {
                    stateChangedListener?.let { onStateChangedListener(it) }
                    connectionListener?.let { onConnectionListener(it) }
                }) else
                (TalkViaPhoneMicRecordTask(devId = devId, audioReceiver = audioReceiver2).apply {
                    stateChangedListener?.let { onStateChangedListener(it) }
                    connectionListener?.let { onConnectionListener(it) }
                })
        } else {
            null
        }
    }

    //第二路录音数据转交给 executor 的 onReceive2 处理
    val audioReceiver2: IAudioReceiver = object : IAudioReceiver {
        // Forwards the second task's primary callback into onReceive2, which makes second-source
        // frames the right channel.
        override suspend fun onReceive(bytes: ByteArray) =
            this@TalkViaPhoneAndEarphoneProRecordExecutor.onReceive2(bytes)

        override suspend fun onReceive2(bytes: ByteArray) {

        }

        // Errors from the second task are only logged here.
        override fun onError(errorCode: String?, errorMsg: String?) {
            L.e(TAG(), "createRecordTask2-- onError code:$errorCode  msg:$errorMsg")
        }
    }

    override suspend fun onReceive(bytes: ByteArray) {
        // The counter starts at 100, so the first log appears on the 100th frame, and the counter
        // is then reset for the next 100.
        if (framePrintInterval1.decrementAndGet() == 0) {
            L.d(TAG(), "[earphone] channel bytes: ${bytes.size}")
            framePrintInterval1.set(MAX_PRINT_FRAME_COUNT)
        }

        // Left audio reaches voice detection only while ASR is needed, but it always goes to the
        // stereo writer.
        if (needAsr()) {
            leftVadTask?.putAudioData(bytes)
        }

        stereoWavBodyWriter?.offerLeft(bytes)
    }

    override suspend fun onReceive2(bytes: ByteArray) {
        if (framePrintInterval2.decrementAndGet() == 0) {
            L.d(TAG(), "[phone] channel bytes: ${bytes.size}")
            framePrintInterval2.set(MAX_PRINT_FRAME_COUNT)
        }

        if (needAsr()) {
            // Right-channel counterpart of the left voice-detection feed.
            rightVadTask?.putAudioData(bytes)
        }

        stereoWavBodyWriter?.offerRight(bytes)
    }

    override fun rightLang(): Pair<String?, String?>? {
        // Target language comes first and original language second.
        return recordParams.targetLanguage to recordParams.originalLanguage
    }

    override fun onTTSUpdate(requestId: String, tag: Int, ttsData: ByteArray) {
        TraceUtil.setCounter(CounterTag.TTS_AUDIO.value, ttsData.size.toLong())
        dumpNodeAudio("tts_mp3_raw", ttsData)

        // Tag 0 plays on ttsPlayer, and every other tag plays on ttsPlayer2.
        if (tag == 0) {
            ttsPlayer?.play(tag, ttsData)
        } else {
            ttsPlayer2?.play(tag, ttsData)
        }
    }

    override fun setRecordTaskParams(params: HashMap<Any, Any>?) {
        // The base class receives the map before audioInputSource is added to it below.
        super.setRecordTaskParams(params)
        checkBudsOnlineChange(params)
    }

    private fun checkBudsOnlineChange(params: HashMap<Any, Any>?) {
        // An absent or false needTts only logs. Any other non-null value sets audioInputSource to
        // 2 in the caller's own map and passes that map to both TTS players.
        if (params?.get("needTts") != null && params["needTts"] != false) {
            params["audioInputSource"] = 2
            ttsPlayer?.setRecordParams(params)
            ttsPlayer2?.setRecordParams(params)
        } else {
            L.d(TAG(), "checkBudsOnlineChange--- needTts:${params?.get("needTts")}")
        }
    }

    override fun onStop() {
        super.onStop()
        // The writer is stopped after the base stop logic has run.
        stereoWavBodyWriter?.stop()
    }
}
