/*
 * Tells an incoming call signal apart from the firmware's reply to an SCO change the app itself
 * made. The mark methods set a shared flag and a timestamp. isRealPhoneCall calls a signal real
 * unless the flag is set and the mark is at most SCO_OPERATION_TIMEOUT old. markAppScoOperationEnd
 * and forceReset clear both values. The state lives in plain fields of one singleton object, so
 * every caller sees the same flag.
 */
package com.base.module_common.ai.helper

import com.orhanobut.logger.Logger

/**
 * SCO状态判断辅助类
 * 用于区分APP发起的SCO操作和固件发送的真正来电信号
 */
object ScoStateHelper {
    private const val TAG = "ScoStateHelper"

    // 标记APP是否正在发起SCO操作
    private var isAppScoOperation = false
    /**
     * Milliseconds from System.currentTimeMillis at the last start or stop mark; 0 after an end or
     * reset.
     */
    private var lastScoOperationTime = 0L
    private const val SCO_OPERATION_TIMEOUT = 3000L // 3秒超时

    /**
     * 标记APP开始SCO操作
     */
    fun markAppScoOperationStart(operationType: String = "RECORD") {
        isAppScoOperation = true
        lastScoOperationTime = System.currentTimeMillis()
        Logger.d(TAG, "标记APP开始SCO操作: $operationType, 时间: $lastScoOperationTime")
    }

    /**
     * 标记APP结束录音SCO操作
     */
    fun markAppScoOperationEnd() {
        Logger.d(TAG, "📱 固件可能会发送AI_CALL_OUT作为SCO退出的响应")
        isAppScoOperation = false
        lastScoOperationTime = 0L
    }

    /**
     * 判断是否为APP发起的SCO操作
     */
    private fun isInAppScoOperation(): Boolean {
        val currentTime = System.currentTimeMillis()
        // Example: a mark at 1000 checked at 3900 gives a difference of 2900, which is within the
        // window; checked at 4001 it gives 3001, which is outside. After a reset the time is 0, so
        // the difference is huge, but the flag is also false.
        val isInTimeout = currentTime - lastScoOperationTime <= SCO_OPERATION_TIMEOUT
        val result = isAppScoOperation && isInTimeout

        Logger.d(TAG, "标记APP检查SCO操作状态: isAppScoOperation=$isAppScoOperation, " +
                "isInTimeout=$isInTimeout, timeDiff=${currentTime - lastScoOperationTime}ms, result=$result")

        return result
    }

    /**
     * 强制重置状态
     */
    fun forceReset() {
        Logger.d(TAG, "强制重置所有SCO状态")
        isAppScoOperation = false
        lastScoOperationTime = 0L
    }

    /**
     * 是否正在通话中（基于APP SCO操作状态）
     */
    fun isCurrentlyInCall(): Boolean {
        // Reads only the flag, not the 3-second window, so it stays true after a mark until an
        // end or reset call, however old the mark is.
        return isAppScoOperation
    }

    /**
     * 是否为真正的来电信号
     */
    fun isRealPhoneCall(): Boolean {
        val inAppOperation = isInAppScoOperation()
        // Inverts the window check: any signal outside a fresh app mark counts as a real call,
        // including when nothing was ever marked.
        val result = !inAppOperation
        Logger.d("ScoStateHelper", "🔍 判断是否真正来电: $result")
        if (inAppOperation) {
            Logger.d("ScoStateHelper", "📱 检测到APP SCO操作期间的AI_CALL_IN，这是固件的正常响应，不是真正来电")
            return result
        } else {
            Logger.d("ScoStateHelper", "☎️ 检测到真正的来电信号")
            return result
        }
    }

    /**
     * 标记APP发起退出SCO（录音结束、普通情况等）
     */
    fun markAppScoStopOperation() {
        Logger.d(TAG, "标记APP停止SCO操作")
        lastScoOperationTime = System.currentTimeMillis()
        // Sets the same flag and time as a start mark. A signal within 3 s after the app stops SCO
        // is therefore also treated as app-caused, and isCurrentlyInCall returns true after this
        // call.
        isAppScoOperation = true
    }
}
