package com.calverex.smart.ai.audio.sync.bean

/**
 * Equality compares all fields, so a new fileUrl or expireTime makes a distinct value.
 */
data class AudioFileInfo(
    val recordId: String,
    val fileUrl: String,
    val fileName: String,
    val expireTime: Long,
    val cloudFileSize: Long // 从Cloud端获取的文件大小
)
