package com.ralbenia.intelligent.view.activity.smartmouse.bean

/**
 * Description: 中间键功能项 (first-generation mouse): the key code sent to the mouse, the row's
 * icon and label, and the tick shown on the chosen row.
 */
class SmartMouseKeyFuncBean(
    val funcType: String,
    val leftImageRes: Int,
    val textRes: Int,
    val tickImageRes: Int
) {
    /** The code written to the mouse (BA03) when this row is picked. */
    fun funcCode(): String = funcType
}
