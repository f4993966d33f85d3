package com.calverex.smart.earphone.enhance.executor.impl

import com.calverex.smart.earphone.enhance.api.bean.RecordParamsV2

/**
 * AINote 模式 - FaceToFace 录音执行器
 *
 * 复用 FaceToFacePhoneMicRecordExecutor 的核心逻辑，
 * 只需声明 AINote 专属的 Tag
 */
class FaceToFaceAiNoteRecordExecutor(
    devId: String,
    recordParams: RecordParamsV2
) : FaceToFacePhoneMicRecordExecutor(devId, recordParams) {

    /**
     * Only the log tag differs; all recording behaviour comes from
     * FaceToFacePhoneMicRecordExecutor.
     */
    override fun TAG() = "AIBUDS_RECORD_FaceToFaceAiNoteRecordExecutor"
}
