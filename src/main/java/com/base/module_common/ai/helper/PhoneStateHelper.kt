/*
 * Filters phone-state events to the current device and turns INCOMING and OUTGOING states into the
 * caller's callbacks, keeping its timing state in this single shared object. An accepted OUTGOING
 * records a time that blocks INCOMING for the next 2000 ms, and INCOMING is also debounced against
 * its own last accepted time. isInCall is updated by each accepted event and can be overwritten
 * through setInCall.
 */
package com.base.module_common.ai.helper

import com.base.module_common.bean.PhoneStateEvent
import com.base.module_common.enums.PhoneStateEnum
import com.orhanobut.logger.Logger

object PhoneStateHelper {
    private const val TAG = "PhoneStateHelper"

    // 防抖时间戳，避免过于频繁的电话状态事件
    private var lastIncomingCallTime = 0L
    /**
     * Set on each accepted OUTGOING, and reset to 0 when OUTGOING arrives during recording, which
     * lifts the block on INCOMING.
     */
    private var lastOutgoingCallTime = 0L
    private const val DEBOUNCE_TIME = 2000L // 2秒防抖

    private var isInCall = false

    /**
     * 处理电话状态事件
     * @param event 电话状态事件
     * @param currentDeviceSn 当前设备SN
     * @param onIncomingCall 来电时的处理回调
     * @param onOutgoingCall 去电时的处理回调
     */
    fun handlePhoneStateEvent(
        isRecording: Boolean = false,
        event: PhoneStateEvent,
        currentDeviceSn: String?,
        onIncomingCall: () -> Unit = {},
        onOutgoingCall: () -> Unit = {}
    ) {
        // Kotlin != compares with equals, so an event whose SN and the current SN are both null is
        // still processed.
        Logger.d("PhoneStateHelper event sn = ${event.deviceSn} / curDeviceSn = ${currentDeviceSn}")
        // 过滤掉非当前设备的事件
        if (event.deviceSn != currentDeviceSn) {
            Logger.d("PhoneStateHelper 非当前设备事件，忽略: eventSn=${event.deviceSn}, currentSn=${currentDeviceSn}")
            return
        }

        Logger.d("PhoneStateHelper 处理电话状态事件: phoneState=${event.phoneState}, deviceModel=${event.deviceModel}, deviceSn=${event.deviceSn}")

        when (event.phoneState) {
            PhoneStateEnum.INCOMING -> {
                val currentTime = System.currentTimeMillis()

                // 检查去电后的状态过滤（2秒内不响应来电事件）
                if (currentTime - lastOutgoingCallTime <= DEBOUNCE_TIME) {
                    Logger.d("PhoneStateHelper 去电后2秒内不处理来电事件")
                    return
                }

                // 防抖处理
                if (currentTime - lastIncomingCallTime <= DEBOUNCE_TIME) {
                    Logger.d("PhoneStateHelper 来电事件防抖中，忽略重复事件")
                    return
                }
                // Stored only after both checks pass, so dropped events don't extend the window:
                // accepted at 1000, an event at 2500 is dropped (1500 ≤ 2000), one at 3001 is
                // handled.
                lastIncomingCallTime = currentTime

                // 处理来电：停止录音和翻译
                Logger.d("PhoneStateHelper 处理来电：停止录音和翻译")
                onIncomingCall()
                // Set after the callback runs, so isInCall() still returns the earlier value
                // inside the callback.
                isInCall = true
            }

            PhoneStateEnum.OUTGOING -> {
                if (isRecording) {
                    // 录音中，不处理
                    lastOutgoingCallTime = 0L
                    return
                }
                val currentTime = System.currentTimeMillis()
                lastOutgoingCallTime = currentTime
                // 处理去电：恢复翻译功能
                Logger.d("PhoneStateHelper 处理去电：恢复翻译功能")
                onOutgoingCall()
                isInCall = false
            }
        }
    }

    /**
     * 是否正在通话中
     */
    fun isInCall() = isInCall

    fun setInCall(isInCall: Boolean) {
        this.isInCall = isInCall
    }
}
