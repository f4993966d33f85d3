// Stand-in for the earphone SDK's transfer request beans: what the transfer service takes and reports.
package com.calverex.smart.earphone.enhance.api.bean.request

/**
 * One transcription job of record fileId. taskType picks the job (null or 0 transcription, 1 real
 * time summary, -1 as stored, other translation); devId and key are filled from the stored record.
 */
data class TranscribeParam(
    var fileId: Long = 0L,
    var template: String? = null,
    var taskType: Int? = null,
    var language: String? = null,
    var transLang: String? = null,
    var summaryLang: String? = null,
    var enableSpeaker: Boolean = false,
) {
    var devId: String? = null
    var key: String? = null
    var objectKey: String? = null
    /** The recording's length in whole seconds. */
    var duration: Int? = null
    var ownerId: String? = null
    /** "multi" for a recording of two channels, else "single". */
    var channelMode: String? = null

    /** The job kind, the same value as taskType. */
    val transferType: Int?
        get() = taskType
}

/** Which records' task states to query. */
data class TaskStatusParam(
    var taskType: Int? = null,
    var deviceId: String? = null,
    var fileIds: List<String> = emptyList(),
) {
    /** The record keys of the query, as the cloud names them. */
    var keys: List<String>? = null
}

/** The record ids whose transcription, summary and translation succeeded or failed. */
class TaskStatusResponse {
    val success = ArrayList<String>()
    val fail = ArrayList<String>()
    val summarySuccess = ArrayList<String>()
    val summaryFail = ArrayList<String>()
    val translateSuccess = ArrayList<String>()
    val translateFail = ArrayList<String>()
}
