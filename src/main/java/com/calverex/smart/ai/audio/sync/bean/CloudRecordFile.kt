package com.calverex.smart.ai.audio.sync.bean

/**
 * Only recordId is required. Every other field may be null, and tags and visit default to null
 * when they are not given.
 */
data class CloudRecordFile(
    val recordId: String,
    val name: String?,
    val description: String?,
    val recordTime: Long?,
    val duration: Int?, // 时长
    val recordType: Int?, // 录音类型
    val source: Int?, // 来源
    val syncStatus: Int?, // 同步状态
    val cloudSyncStatus: Int?, // 云端同步状态
    val deviceId: String?, // 设备 ID
    val orderWeight: Int?, // 排序权重
    val gmtCreate: Long?, // 创建时间戳
    val gmtModified: Long?, // 修改时间戳
    val transcriptionStatus: Int?, // 转写状态
    val translateStatus: Int?, // 翻译状态
    val summaryStatus: Int?, // 摘要状态
    val shareStatus: Int?, // 分享状态
    val tags: List<String>? = null, // 标签列表（可选）
    val visit: Int? = null
)
