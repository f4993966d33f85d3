/*
 * Defines the Android IntDef constants 0 to 3 for a file upload status, which moves from NO
 * through ING to either DONE or FAILURE.
 */
package com.calverex.smart.ai.db.def

import androidx.annotation.IntDef

/**
 * 文件上传状态-NO->ING->DONE/FAILURE
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    FileUploadStatusDef.NO,
    FileUploadStatusDef.ING,
    FileUploadStatusDef.DONE,
    FileUploadStatusDef.FAILURE
)
annotation class FileUploadStatusDef {
    companion object {
        const val NO = 0
        const val ING = 1
        const val DONE = 2
        const val FAILURE = 3
    }
}
