/*
 * Decides whether an imported audio source is one FFmpeg should handle, checked either by MIME
 * type or by the extension at the end of its path; both checks return false for null or empty
 * input.
 */
package com.calverex.smart.earphone.enhance.common.constant

/**
 * 音频导入相关常量
 */
object AudioImportConstants {

    /** FFmpeg支持的音频MIME类型 */
    val FFMPEG_SUPPORTED_MIME_TYPES = arrayOf(
        "audio/mpeg",      // MP3
        "audio/mp4",       // M4A
        "audio/wav",       // WAV
        "audio/x-wav"      // WAV (alternative)
    )

    /** FFmpeg支持的音频文件扩展名 */
    val FFMPEG_SUPPORTED_EXTENSIONS = arrayOf("mp3", "m4a", "wav")

    /**
     * 检查MIME类型是否为FFmpeg支持的类型
     * @param mimeType 音频MIME类型
     * @return 是否支持
     */
    fun isFFmpegSupported(mimeType: String?): Boolean {
        if (mimeType.isNullOrEmpty()) return false
        val lowerMimeType = mimeType.lowercase()
        // The whole string must equal an entry, ignoring case, so "Audio/MPEG" matches but a type
        // carrying parameters, such as "audio/mpeg; x=1", does not.
        return FFMPEG_SUPPORTED_MIME_TYPES.any { it.equals(lowerMimeType, ignoreCase = true) }
    }

    /**
     * 检查文件扩展名是否为FFmpeg支持的类型
     * @param filePath 文件路径
     * @return 是否支持
     */
    fun isFFmpegSupportedByExtension(filePath: String?): Boolean {
        if (filePath.isNullOrEmpty()) return false
        // Takes the text after the last dot, or empty when there is none: "/a/b.Mp3" gives "mp3",
        // while "/a/b" gives "" and is rejected below.
        val extension = filePath.substringAfterLast('.', "").lowercase()
        if (extension.isEmpty()) return false
        return FFMPEG_SUPPORTED_EXTENSIONS.any { it.equals(extension, ignoreCase = true) }
    }
}
