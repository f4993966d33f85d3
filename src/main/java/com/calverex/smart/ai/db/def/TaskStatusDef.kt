/*
 * Declares task status constants 0 to 4 and converts them to and from AttributeBitmap.CommonState.
 * UN_KNOW (0) marks records that carry only partial fields and no real state. map2CommonState and
 * parseCommonState undo each other on the five known states, so a status stored as an Int can
 * become a CommonState and come back unchanged.
 */
package com.calverex.smart.ai.db.def

import androidx.annotation.IntDef
import com.calverex.smart.ai.db.utils.AttributeBitmap

/**
 * 任务状态：0-未知（部分字段，无状态，纯内容） 1-未处理 2-处理中 3-完成 4-失败
 */
@Retention(AnnotationRetention.SOURCE)
@IntDef(
    TaskStatusDef.UN_KNOW,//其他无法准确界定的状态
    TaskStatusDef.NO,
    TaskStatusDef.ING,
    TaskStatusDef.DONE,
    TaskStatusDef.FAILURE
)
annotation class TaskStatusDef {
    companion object {
        const val UN_KNOW = 0
        const val NO = 1
        const val ING = 2
        const val DONE = 3
        const val FAILURE = 4





        /**
         * Any CommonState without its own branch also gives UN_KNOW, so the result is always one
         * of the five constants.
         */
        fun parseCommonState(commonState: AttributeBitmap.CommonState): Int {
            return when (commonState) {
                AttributeBitmap.CommonState.UN_DEAL -> {
                    NO
                }

                AttributeBitmap.CommonState.DEALING -> {
                    ING
                }

                AttributeBitmap.CommonState.DEAL_SUCCEED -> {
                    DONE
                }

                AttributeBitmap.CommonState.DEAL_FAILED -> {
                    FAILURE
                }

                AttributeBitmap.CommonState.UNKNOWN -> {
                    UN_KNOW
                }

                else -> {
                    UN_KNOW
                }
            }

        }

        /**
         * Every Int outside 1 to 4, including UN_KNOW and values such as 7 or -1, becomes UNKNOWN.
         * Parsing that back gives 0, so out-of-range input ends up as UN_KNOW rather than being
         * preserved.
         */
        fun map2CommonState(
            taskStatus: Int
        ): AttributeBitmap.CommonState {
            return when (taskStatus) {
                NO -> {
                    AttributeBitmap.CommonState.UN_DEAL
                }

                ING -> {
                    AttributeBitmap.CommonState.DEALING
                }

                DONE -> {
                    AttributeBitmap.CommonState.DEAL_SUCCEED
                }

                FAILURE -> {
                    AttributeBitmap.CommonState.DEAL_FAILED
                }

                else -> {
                    AttributeBitmap.CommonState.UNKNOWN
                }
            }
        }
    }


}
