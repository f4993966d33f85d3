/*
 * Describes one file upload split into fixed-size parts; the file size is read once, when the
 * request is built.
 */
package com.base.module_common.upload

import java.io.File

/**
 * 上传请求
 */
data class UploadRequest(
    val file: File,
    val objectKey: String,
    val partSize: Long = DEFAULT_PART_SIZE,
    val requestId: String = System.currentTimeMillis().toString()
) {
    val totalBytes: Long = file.length()

    val totalParts: Int
        get() {
            // Ceiling division: 2.5 MB with 1 MB parts gives 3, and an empty file gives 0.
            val parts = ((totalBytes + partSize - 1) / partSize).toInt()
            return parts
        }

    companion object {
        const val DEFAULT_PART_SIZE = 1 * 1024 * 1024L  // 1MB（默认）
        const val MIN_PART_SIZE    = 100 * 1024L         // 100KB
        const val MAX_PART_SIZE    = 5L * 1024 * 1024 * 1024L  // 5GB
    }
}
