/*
 * Declares the task processing status constants and converts them into two other encodings. The
 * codes are sparse (1, 2, 9, 100), so each conversion is an explicit when rather than arithmetic.
 * convertTransfer yields the compact 0 to 3 scale that the upload and transcription status
 * constants also use, and convertTask yields the value of an AttributeBitmap.CommonState.
 */
package com.calverex.smart.ai.db.def

import androidx.annotation.IntDef
import com.calverex.smart.ai.db.utils.AttributeBitmap

/**
 * 任务处理状态，提供到传输状态和通用状态值的转换
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    TaskProcessStatusDef.INIT,
    TaskProcessStatusDef.ING,
    TaskProcessStatusDef.COMPLETE,
    TaskProcessStatusDef.FAILURE
)
annotation class TaskProcessStatusDef {
    companion object {
        const val INIT = 1
        const val ING = 2
        const val COMPLETE = 9
        const val FAILURE = 100



        /**
         * Any code other than the four constants falls back to 0, the same result as INIT; for
         * example, 9 gives 2 and 5 gives 0.
         */
        fun convertTransfer(taskStatus: Int): Int {
            return when (taskStatus) {
                INIT -> {
                    0
                }

                ING -> {
                    1
                }

                COMPLETE -> {
                    2
                }

                FAILURE -> {
                    3
                }

                else -> {
                    0
                }
            }
        }
        /**
         * Unknown input falls back to UN_DEAL's value, the same as INIT, so an unrecognised code
         * reads as not yet handled.
         */
        fun convertTask(taskStatus: Int): Int {
            return when (taskStatus) {
                INIT -> {
                    AttributeBitmap.CommonState.UN_DEAL.value
                }

                ING -> {
                    AttributeBitmap.CommonState.DEALING.value
                }

                COMPLETE -> {
                    AttributeBitmap.CommonState.DEAL_SUCCEED.value
                }

                FAILURE -> {
                    AttributeBitmap.CommonState.DEAL_FAILED.value
                }

                else -> {
                    AttributeBitmap.CommonState.UN_DEAL.value
                }
            }
        }

    }


}
