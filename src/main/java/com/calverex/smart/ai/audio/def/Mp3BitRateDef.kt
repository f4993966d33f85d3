/*
 * Groups MP3 bitrate constants in bits per second, from 32000 to 96000, under a source-only
 * annotation.
 */
package com.calverex.smart.ai.audio.def

/**
 * MP3 bitrate 定义
 */
@Retention(AnnotationRetention.SOURCE)
annotation class Mp3BitRateDef {
    companion object {
        const val BR_32K = 32000
        const val BR_40K = 40000
        const val BR_48K = 48000
        const val BR_56K = 56000
        const val BR_64K = 64000
        const val BR_96K = 96000
    }
}
