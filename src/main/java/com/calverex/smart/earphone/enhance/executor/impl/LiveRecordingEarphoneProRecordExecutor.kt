/*
 * Supplies the earphone-pro live recording task and log tag on top of the mono 16K base executor.
 * The AI-glass executor creates the same task.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.LiveRecordingEarphoneProRecordTask
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2
import com.calverex.smart.earphone.enhance.executor.AbsMonoPcm16KRecordExecutor

class LiveRecordingEarphoneProRecordExecutor(
    devId : String, recordParams: RecordParamsV2
) : AbsMonoPcm16KRecordExecutor(devId, recordParams) {
    override fun TAG(): String {
        return "AIBUDS_RECORD_LiveRecordingEarphoneProRecordExecutor"
    }

    /**
     * Each call builds a new task that holds devId and this executor.
     */
    override fun createRecordTask(): IRecordTask {
        return LiveRecordingEarphoneProRecordTask(devId, this)
    }



}
