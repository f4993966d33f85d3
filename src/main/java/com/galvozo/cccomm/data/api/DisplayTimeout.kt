package com.galvozo.cccomm.data.api

/**
 * 设备副屏掉落超时时间
 */
enum class DisplayTimeout(val rawValue: Byte) {
    /** 永不过时 */
    NEVER(0),
    /** 30秒 */
    SECOND_30(1),
    /** 1分钟 */
    MINUTE_1(2),
    /** 3分钟 */
    MINUTE_3(3),
}
