/*
 * One-method callback that receives room state changes as RtcRoomState values.
 */
package com.base.module_common.ai.listener

import com.base.module_common.ai.model.RtcRoomState

/**
 * RTC房间状态回调
 */
interface RtcRoomStateCallback {
    fun onRoomState(rtcRoomState: RtcRoomState)
}
