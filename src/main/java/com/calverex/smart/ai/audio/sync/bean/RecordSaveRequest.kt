package com.calverex.smart.ai.audio.sync.bean

/**
 * A local record as sent to the cloud to be saved: the fields of RecordBaseInfo that the app owns.
 * Duration is in seconds; extraInfo is the JSON of the transcription settings.
 */
data class RecordSaveRequest(
    val recordId: String,
    val ownerId: String,
    val deviceId: String,
    val deviceUniqueId: String,
    val name: String,
    val description: String,
    val recordTime: Long,
    val duration: Int,
    val recordType: Int,
    val source: Int,
    val extraInfo: String,
    val attribute: Long,
    val origLang: String?,
    val targetLang: String?,
    val orderWeight: Int,
)
