package com.calverex.smart.ai.audio.sync.bean

/**
 * 录音基础信息
 */
data class RecordBaseInfo(
    val recordId: String,
    val uid: String?,
    val ownerId: String?,
    val deviceId: String?,
    val deviceUniqueId: String?,
    val name: String?,
    val description: String?,
    val recordTime: Long?,
    val duration: Int?,
    val recordType: Int?,
    val source: Int?,
    val extraInfo: String?,
    val attribute: Long?,
    val orderWeight: Int?,
    val syncStatus: Int?,
    val syncBatchNo: String?,
    val syncFailedReason: String?,
    val translateStatus: Int?,
    val summaryStatus: Int?,
    val summaryImageStatus: Int?,
    val transcriptionStatus: Int?,
    val origLang: String?,
    val targetLang: String?,
    val gmtCreate: Long?,
    val gmtModified: Long?,
    val shareStatus: Int?,
    val tags: List<String>? = null,
    val visit: Int? = null
)
