/*
 * Records a face-to-face session from a single phone audio source; subclasses reuse it for
 * Bluetooth input. Each frame arriving in onReceive is counted and sent to one VAD task chosen by
 * recordParams.f2fChannel. It is measured for amplitude and, while a recording file exists,
 * converted to stereo for writing and dumping. It is then fed to a lazily built quality checker.
 * onReceive2 is ignored. setRecordTaskParams also forwards the parameters to the TTS player when
 * TTS is requested.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.LiveRecordingPhoneMicRecordTask
import com.calverex.smart.ai.audio.impl.transform.MonoPcmToStereoAudioTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.ability.RecordQualityAbility
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.executor.AbsDoubleChannelRecordExecutor
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.utils.fileHandle

open class FaceToFacePhoneMicRecordExecutor constructor(
    devId: String, recordParams: RecordParamsV2) : AbsDoubleChannelRecordExecutor(devId = devId, recordParams = recordParams) {

    /**
     * Assigned once in init and used for every frame written to the recording file.
     */
    val monoPcmToStereoAudioTransformer: MonoPcmToStereoAudioTransformer?

    private val recordQualityAbility by lazy {
        // Lazy, so it is built on the first put in onReceive, or on the clear in onDestroy if no
        // frame ever arrived.
        RecordQualityAbility(16000, 1)
    }

    init {

        val tempMonoPcmToStereoAudioTransformer = MonoPcmToStereoAudioTransformer()

        monoPcmToStereoAudioTransformer = tempMonoPcmToStereoAudioTransformer
    }

    /**
     * TTS is enabled by any non-null needTts other than false. In that case, audioInputSource is
     * set to 2 in the caller's own map before it goes to the TTS player. A null map or a missing
     * or false needTts only logs.
     */
    private fun checkBudsOnlineChange(params: HashMap<Any, Any>?) {
        if (params?.get("needTts") != null && params["needTts"] != false) {
            params["audioInputSource"] = 2
            ttsPlayer?.setRecordParams(params)
        } else {
            L.d(TAG(), "checkBudsOnlineChange--- needTts:${params?.get("needTts")}")
        }
    }

    override fun TAG(): String = "AIBUDS_RECORD_FaceToFacePhoneMicRecordExecutor"

    override fun createRecordTask(): IRecordTask {
        return LiveRecordingPhoneMicRecordTask(devId, this)
    }

    override fun onDestroy() {
        super.onDestroy()
        recordQualityAbility.clear()
    }

    override suspend fun onReceive(bytes: ByteArray) {
        // Counted once per raw mono frame, before any gating.
        RecordExecutorManager.frameCount.incrementAndGet()
        if (needAsr()) {
            // With f2fChannel 0 the frame feeds the left VAD. Any other value, such as 1, feeds
            // the right VAD.
            if (recordParams.f2fChannel == 0) {
                leftVadTask?.putAudioData(bytes)
            } else {
                rightVadTask?.putAudioData(bytes)
            }
        }
        calculateAmplitude(bytes, 1)
        // Unlike the two-channel executor, the dump happens only when a recording file exists.
        RecordExecutorManager.recordingFile?.let { file ->
            val data = monoPcmToStereoAudioTransformer?.input(bytes) ?: bytes
            fileHandle?.writeFile(FileType.MP3, file, data, InputFormat.PCM)
            dumpNodeAudio("up_pcm", data)
        }
        updateFileRecordDb()
        // The quality checker gets the original mono bytes, not the stereo conversion.
        recordQualityAbility.put(bytes)
    }

    override suspend fun onReceive2(bytes: ByteArray) {
        // Only the first channel carries audio here.
    }

    override fun setRecordTaskParams(params: HashMap<Any, Any>?) {
        // The base class receives the map first. The TTS change to audioInputSource is made only
        // afterwards.
        super.setRecordTaskParams(params)
        checkBudsOnlineChange(params)
    }
}
