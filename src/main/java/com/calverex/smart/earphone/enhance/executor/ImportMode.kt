package com.calverex.smart.earphone.enhance.executor

/**
 * 导入模式枚举
 */
enum class ImportMode {
    /**
     * Native SDK 导入模式（分块导入）
     */
    NATIVE,

    /**
     * FFmpeg 本地库导入模式
     */
    FFMPEG
}
