package com.calverex.smart.ai.audio.sync.bean

/**
 * Equality compares all fields, so a new fileUrl or expireTime makes a distinct value.
 */
data class AudioFileInfo(
    val recordId: String,
    val fileUrl: String,
    val fileName: String,
    val expireTime: Long,
    val cloudFileSize: Long, // 从Cloud端获取的文件大小
    // What a record's detail adds about its stored audio: format, amplitudes, storage key, path
    // and the cloud's sync state of the file.
    val audioFormat: Int? = null,
    val amplitude: String? = null,
    val storageKey: String? = null,
    val filePath: String? = null,
    val cloudSyncStatus: Int? = null,
)
