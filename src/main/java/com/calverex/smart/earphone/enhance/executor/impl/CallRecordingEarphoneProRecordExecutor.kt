/*
 * Sets up the Pro earphone call-recording executor; capturing stereo 16 kHz PCM is left to the
 * inherited base class. This class sets its log tag and a 5000 ms audio idle timeout.
 * createRecordTask gives CallRecordingEarphoneProRecordTask this executor as the receiver of its
 * audio.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.CallRecordingEarphoneProRecordTask
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.executor.AbsStereoPcm16KRecordExecutor

/**
 * 通话录音模式-耳机Pro
 * Stereo Call Executor - call recording
 */
class CallRecordingEarphoneProRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) : AbsStereoPcm16KRecordExecutor(devId, recordParams), IAudioReceiver {

    override fun TAG() = "AIBUDS_RECORD_CallRecordingEarphoneProRecordExecutor"

    // 5秒无音频超时
    override fun audioIdleTimeoutMs() = 5000L

    /**
     * Create record task for call executor
     */
    override fun createRecordTask(): IRecordTask {
        return CallRecordingEarphoneProRecordTask(devId, this)
    }
}
