/*
 * Defines the IntDef constants 0 to 3 for transcription status, which use the same numbers as the
 * upload status.
 */
package com.calverex.smart.ai.db.def

import androidx.annotation.IntDef

/**
 * 转写状态
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    TranscriptionStatusDef.NO,
    TranscriptionStatusDef.ING,
    TranscriptionStatusDef.DONE,
    TranscriptionStatusDef.FAILURE
)
annotation class TranscriptionStatusDef {
    companion object {
        const val NO = 0
        const val ING = 1
        const val DONE = 2
        const val FAILURE = 3
    }
}
