package com.valvodex.model.control

/**
 * 助眠音乐曲目播放灯播放模式
 * ORDER：顺序
 * RANDOM：随机
 * SINGLE_LOOP：单曲循环
 */
enum class SleepMusicPlayMode {
    /**
     * Declaration order fixes each ordinal, so reordering changes any ordinal-based mapping.
     */
    ORDER,
    RANDOM,
    SINGLE_LOOP
}
