package com.galvozo.cccomm.data.api

/**
 * 耳机按键操作类型。
 */
enum class KeyType(val rawValue: Byte) {
    /** 左耳机单击 */
    LEFT_SINGLE_TAP(0x01),
    /** 右耳机单击 */
    RIGHT_SINGLE_TAP(0x02),    
    /** 左耳机双击 */
    LEFT_DOUBLE_TAP(0x03),
    /** 右耳机双击 */
    RIGHT_DOUBLE_TAP(0x04),    
    /** 左耳机三击 */
    LEFT_TRIPLE_TAP(0x05),
    /** 右耳机三击 */
    RIGHT_TRIPLE_TAP(0x06),    
    /** 左耳机长按 */
    LEFT_LONG_PRESS(0x07),
    /** 右耳机长按 */
    RIGHT_LONG_PRESS(0x08)
}
