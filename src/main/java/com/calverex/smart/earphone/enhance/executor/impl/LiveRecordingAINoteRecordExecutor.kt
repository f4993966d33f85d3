/*
 * Adds no audio handling of its own. It relies on the mono 16K base executor and supplies only the
 * AI-note record task and the log tag.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.LiveRecordingAINoteRecordTask
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.executor.AbsMonoPcm16KRecordExecutor

class LiveRecordingAINoteRecordExecutor constructor(
    devId: String, recordParams: RecordParamsV2) : AbsMonoPcm16KRecordExecutor(devId, recordParams), IAudioReceiver {

    override fun TAG(): String {
        return "AIBUDS_RECORD_${LiveRecordingAINoteRecordExecutor::class.java.simpleName}"
    }

    /**
     * Each call returns a new task bound to this executor.
     */
    override fun createRecordTask(): IRecordTask {
        return LiveRecordingAINoteRecordTask(devId, this)
    }

}
