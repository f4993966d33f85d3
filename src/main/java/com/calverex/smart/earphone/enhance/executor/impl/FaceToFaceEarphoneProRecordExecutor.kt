/*
 * Records a face-to-face session from earphones that deliver two separate channels, one per
 * speaker. Left frames come in through onReceive and right frames through onReceive2. Each frame
 * goes to its channel's VAD task when ASR is needed, and always to a stereo merger. The merger's
 * callback handles each merged chunk: it writes to the shared recording file, dumps the audio,
 * computes amplitude and updates the record database. The merger starts in init and stops in
 * onStop.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.FaceToFaceTranslationEarphoneProRecordTask
import com.calverex.smart.ai.audio.impl.transform.PcmEnhanceTransformer
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.executor.AbsDoubleChannelRecordExecutor
import com.calverex.smart.earphone.enhance.executor.RecordExecutorManager
import com.calverex.smart.earphone.enhance.utils.DoubleChannelPcmToStereoUtil
import com.calverex.smart.earphone.enhance.utils.fileHandle

class FaceToFaceEarphoneProRecordExecutor constructor(
    devId : String, recordParams: RecordParamsV2
) : AbsDoubleChannelRecordExecutor(devId, recordParams) {
    /**
     * While this is null, the merger callback writes the raw stereo bytes. When it is set, its
     * output is written instead, falling back to the raw bytes if input returns null.
     */
    var stereoPcmEnhanceTransformer: PcmEnhanceTransformer? = null
        private set

    /**
     * Assigned once in init, so it is never null after construction despite the nullable type.
     */
    val stereoWavBodyWriter: DoubleChannelPcmToStereoUtil?

    init {
        // Merges left and right channel frames into stereo chunks of 640 bytes
        val tempStereoWavBodyWriter = DoubleChannelPcmToStereoUtil(640) {
                // Runs once per merged chunk, not once per incoming frame, so frameCount here
                // counts stereo chunks.
                data ->
            RecordExecutorManager.frameCount.incrementAndGet()
            // recordingFile is global to RecordExecutorManager. When it is null, nothing is
            // written, but the dump, amplitude and database update below still run.
            RecordExecutorManager.recordingFile?.let { file ->
                fileHandle?.writeFile(FileType.MP3, file, stereoPcmEnhanceTransformer?.input(data) ?: data, InputFormat.PCM)
            }
            this.dumpNodeAudio("up_pcm",data)
            // The 2 here differs from the 1 that the phone-mic executor passes for its mono
            // frames.
            this.calculateAmplitude(data, 2)
            updateFileRecordDb()
        }

        tempStereoWavBodyWriter.start()

        stereoWavBodyWriter = tempStereoWavBodyWriter
    }

    /**
     * For the right channel, targetLanguage comes first and originalLanguage second.
     */
    override fun rightLang(): Pair<String?, String?>? {
        return Pair(recordParams.targetLanguage, recordParams.originalLanguage)
    }

    override fun createRecordTask(): IRecordTask {
        return FaceToFaceTranslationEarphoneProRecordTask(devId, this)
    }

    override suspend fun onReceive(bytes: ByteArray) {
        // Only VAD feeding is gated by needAsr. The merger below always gets the frame, so the
        // recording continues without ASR.
        if (needAsr()) {
            leftVadTask?.putAudioData(bytes)
        }
        stereoWavBodyWriter?.offerLeft(bytes)
    }

    override suspend fun onReceive2(bytes: ByteArray) {
        L.d(TAG(), "right channel bytes: ${bytes.size}")
        if (needAsr()) {
            rightVadTask?.putAudioData(bytes)
        }
        stereoWavBodyWriter?.offerRight(bytes)
    }

    override fun onStop() {
        // The base shutdown runs before the merger is stopped.
        super.onStop()
        stereoWavBodyWriter?.stop()
    }

    override fun TAG(): String = "AIBUDS_RECORD_FaceToFaceEarphoneProRecordExecutor"
}
