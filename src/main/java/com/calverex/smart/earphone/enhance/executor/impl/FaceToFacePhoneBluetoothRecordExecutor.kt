/*
 * Reuses the phone-mic executor's single-channel handling unchanged and overrides only the log tag
 * and the record task it creates.
 */
package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.ai.audio.impl.task.LiveRecordingPhoneBluetoothRecordTask
import com.calverex.smart.earphone.enhance.api.IRecordTask
import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2

class FaceToFacePhoneBluetoothRecordExecutor constructor(
    devId: String, recordParams: RecordParamsV2) : FaceToFacePhoneMicRecordExecutor(devId = devId, recordParams = recordParams) {



    override fun TAG(): String = "AIBUDS_RECORD_FaceToFacePhoneBluetoothRecordExecutor"

    /**
     * This task replaces the LiveRecordingPhoneMicRecordTask the parent would create.
     */
    override fun createRecordTask(): IRecordTask {
        return LiveRecordingPhoneBluetoothRecordTask(devId, this)
    }
}
