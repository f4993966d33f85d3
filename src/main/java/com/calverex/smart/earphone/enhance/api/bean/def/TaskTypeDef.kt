package com.calverex.smart.earphone.enhance.api.bean.def

/**
 * The kind of a cloud task of a record: 0 transcription, 1 real-time summary, any other value
 * translation (as TranscribeParam.taskType gives it).
 */
object TaskTypeDef {
    const val TRANSCRIPTION = 0
    const val SUMMARY = 1
    const val TRANSLATE = 2

    /** The "type" the status query takes: the task kind, with every translation value as TRANSLATE. */
    @JvmStatic
    fun convert(taskType: Int): Int = when (taskType) {
        TRANSCRIPTION, SUMMARY -> taskType
        else -> TRANSLATE
    }
}
