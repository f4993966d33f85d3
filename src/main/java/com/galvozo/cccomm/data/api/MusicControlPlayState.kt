package com.galvozo.cccomm.data.api

/**
 * 音乐播放控制指令状态
 */
enum class MusicControlPlayState(val rawValue: Byte) {
    /** 播放 */
    PLAY(0),
    /** 暂停 */
    PAUSE(1),
    /** 上一曲 */
    PREVIOUS(2),
    /** 下一曲 */
    NEXT(3)
}
