/*
 * Callback for audio input state transitions, given a device id plus the old and new
 * RecordingState.
 */
package com.calverex.smart.earphone.enhance.api

import com.calverex.smart.earphone.enhance.bean.RecordingState

/**
 * As a fun interface, it can be passed as a lambda.
 */
fun interface IAudioInputStateChangedListener {
    /**
     * 状态转换
     */
    fun onStateChanged(
        devId: String,
        from: RecordingState,
        to: RecordingState,
    )
}
