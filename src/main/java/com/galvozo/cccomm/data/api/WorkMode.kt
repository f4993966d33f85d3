package com.galvozo.cccomm.data.api

/**
 * 工作模式
 */
enum class WorkMode(val rawValue: Byte) {
    /** 普通模式 */
    NORMAL(0),
    /** 游戏模式 */
    GAME(1),
    /** HiFi 模式 */
    HIFI(2)
}
