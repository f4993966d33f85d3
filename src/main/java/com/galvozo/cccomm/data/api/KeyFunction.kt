package com.galvozo.cccomm.data.api

/**
 * Action bound to a key; NONE (0) makes the key do nothing.
 */
enum class KeyFunction(val rawValue: Byte) {
    /** 无响应 */
    NONE(0),
    /** 回拨 */
    RECALL(1), 
    /** AI助手 */
    ASSISTANT(2),
    /** 上一曲 */
    PREVIOUS(3), 
    /** 下一曲 */
    NEXT(4),
    /** 加音量 */
    VOLUME_UP(5),
    /** 减音量 */
    VOLUME_DOWN(6), 
    /** 暂停/播放 */
    PLAY_PAUSE(7),
    /** 切换游戏模式 */
    GAME_MODE(8), 
    /** 切换降噪模式 */
    ANC_MODE(9)
}
