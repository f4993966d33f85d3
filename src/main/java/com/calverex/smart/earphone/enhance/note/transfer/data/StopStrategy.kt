/*
 * Names the four ways a note transfer can stop or switch channel.
 */
package com.calverex.smart.earphone.enhance.note.transfer.data

/**
 * 停止策略
 */
enum class StopStrategy {
    COMPLETE_STOP,
    COMPLETE_STOP_NOT_FINISH,
    SWITCH_TO_AP,
    SWITCH_TO_BLE
}
