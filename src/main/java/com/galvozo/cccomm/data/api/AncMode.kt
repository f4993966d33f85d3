package com.galvozo.cccomm.data.api

/**
* 降噪模式
*/
enum class AncMode(val rawValue: Byte) {
    /** 普通模式 */
    NORMAL(0),
    /** 降噪模式 */
    NC(1),
    /** 通透模式 */
    TRANSPARENCY(2)
}
