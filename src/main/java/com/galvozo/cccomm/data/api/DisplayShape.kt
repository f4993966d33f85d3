package com.galvozo.cccomm.data.api

/**
 * 表盘形状
 */
enum class DisplayShape(val rawValue: Byte) {
    /** 正方形 */
    SQUARE(0),
    /** 圆形 */
    CIRCLE(1),
    /** 矩形 */
    RECTANGLE(2)
}
