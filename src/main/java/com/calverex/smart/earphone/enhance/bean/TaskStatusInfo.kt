package com.calverex.smart.earphone.enhance.bean

/** The stage of a file import task. */
enum class TaskStatus {
    Importing,
    Success,
    Failed,
}

/**
 * What a file import task reports: its stage, and on success the output file's name and path, the record,
 * the amplitudes and the duration in ms; on failure the error code and message.
 */
data class TaskStatusInfo(
    val status: TaskStatus,
    val fileName: String? = null,
    val recordId: String? = null,
    val amplitudeString: String? = null,
    val duration: Long? = null,
    val errorCode: Int? = null,
    val error: String? = null,
    val importFilePath: String? = null,
)
