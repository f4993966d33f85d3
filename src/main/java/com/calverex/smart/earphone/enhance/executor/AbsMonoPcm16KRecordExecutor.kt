/*
 * Handles each incoming mono PCM frame of a single-channel recording. It counts the frame, feeds
 * the left VAD when ASR is needed and computes amplitude. It then writes a stereo-converted copy
 * to the MP3 recording file and updates the file record, with each step wrapped in a trace section
 * nested inside one for the whole call.
 */
package com.calverex.smart.earphone.enhance.executor

import com.calverex.smart.ai.audio.impl.vad.VadTask
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.common.api.FileType
import com.calverex.smart.earphone.enhance.common.api.InputFormat
import com.calverex.smart.earphone.enhance.trace.TraceUtil
import com.calverex.smart.earphone.enhance.utils.getFileHandle

/**
 * 单声道录音执行器基类
 * 支持 MONO_PCM_16K 格式的录音
 *
 */
abstract class AbsMonoPcm16KRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) : AbsSingleChannelRecordExecutor(devId, recordParams), IAudioReceiver,
    VadTask.IVadResultListener {

    // ==================== 数据接收 ====================

    override suspend fun onReceive(bytes: ByteArray) {
        TraceUtil.beginSection("${TAG()}::onReceive")
        // The shared frame counter advances once per received frame; speech offsets elsewhere are
        // derived from it.
        RecordExecutorManager.frameCount.incrementAndGet()

        // ASR/VAD 处理
        TraceUtil.beginSection("${TAG()}::putAudioData")
        if (needAsr()) {
            leftVadTask?.putAudioData(bytes)
        }
        TraceUtil.endSection()

        // 计算振幅
        TraceUtil.beginSection("${TAG()}::calculateAmplitude")
        calculateAmplitude(bytes, 1)
        TraceUtil.endSection()

        // 写入MP3文件
        TraceUtil.beginSection("${TAG()}::writeMp3File")
        // Skipped entirely when no recording file is set; without a stereo transformer the raw
        // mono bytes are written and dumped.
        RecordExecutorManager.recordingFile?.let { file ->
            //  Transform PCM data to stereo (dual channel)
            val finalDataStereo =
                monoPcmToStereoAudioTransformer?.input(bytes)
                    ?: bytes
            getFileHandle()?.writeFile(FileType.MP3, file, finalDataStereo, InputFormat.PCM)
            dumpNodeAudio("up_pcm", finalDataStereo)
        }
        TraceUtil.endSection()

        // 更新数据库记录
        TraceUtil.beginSection("${TAG()}::updateFileRecordDb")
        updateFileRecordDb()
        TraceUtil.endSection()
        // Closes the outer onReceive section; every beginSection above needs its matching
        // endSection.
        TraceUtil.endSection()
    }
}
