/*
 * Sets up the AI note call-recording executor; capturing mono 16 kHz PCM is left to the inherited
 * base class. This class supplies only its log tag and the task to run, which createRecordTask
 * builds from devId with this executor as the audio receiver.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.CallRecordingAINoteRecordTask
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.executor.AbsMonoPcm16KRecordExecutor

/**
 * 通话录音模式
 *
 * 音频采集:
 * - 采样率: 16kHz
 * - 声道: 单声道
 * - 位深度: PCM 16bit
 */
class CallRecordingAINoteRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) : AbsMonoPcm16KRecordExecutor(devId, recordParams), IAudioReceiver {

    override fun TAG() = "AIBUDS_RECORD_CallRecordingAINoteRecordExecutor"

    override fun createRecordTask(): IRecordTask {
        return CallRecordingAINoteRecordTask(devId, this)
    }
}
