/*
 * Lists room states, each with a fixed integer code.
 */
package com.base.module_common.ai.model

/**
 * Rtc房间状态
 */
enum class RtcRoomState(val value: Int) {
    UNKNOWN(0),
    OPEN(1),
    CLOSE(2),
    OPEN_FAILED(3),
    /**
     * Value 7 differs from ordinal 4, since codes skip numbers.
     */
    BUTTON_STOP(7),
    SPEECH_STARED(10)
}
