package com.galvozo.cccomm.data.api

/**
 * 音乐播放器播放状态
 */
enum class PlayState(val rawValue: Byte) {
    /** 无播放/停止/关闭 */
    NONE(0),
    /** 暂停 */
    PAUSED(1),
    /** 播放中 */
    PLAYING(2),
    /** 缓冲中 */
    BUFFERING(3)
}
