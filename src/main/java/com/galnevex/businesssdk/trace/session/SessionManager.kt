/*
 * Holds one session ID in an atomic reference, which startSession replaces and endSession clears.
 * The ID is the TimeProvider millisecond timestamp written as a decimal string, so two sessions
 * started in the same millisecond get equal IDs.
 */
package com.galnevex.businesssdk.trace.session

import com.galnevex.businesssdk.trace.time.TimeProvider
import com.galnevex.businesssdk.utils.Logger

import java.util.concurrent.atomic.AtomicReference

/**
 * 会话管理器
 *
 * 负责生成和管理会话ID
 *
 * 特点:
 * 1. 使用原子引用确保线程安全
 * 2. 基于时间戳生成会话ID
 * 3. 提供清晰的会话生命周期管理
 */
internal class SessionManager {
    /**
     * 当前会话ID
     */
    private val currentSession = AtomicReference<String?>()

    /**
     * 开始新会话
     *
     * @return 新生成的会话ID
     */
    fun startSession(): String {
        val sessionId = generateSessionId()
        currentSession.set(sessionId)
        Logger.d("SessionManager", "新会话开始: $sessionId")
        return sessionId
    }

    /**
     * 获取当前会话ID
     *
     * @return 当前会话ID，如果未初始化则返回null
     */
    fun getCurrentSessionId(): String? {
        // Returns null before the first startSession call and after endSession.
        return currentSession.get()
    }

    /**
     * 结束当前会话
     */
    fun endSession() {
        // Clearing and reading the ID in a single atomic step means the logged ID is the one
        // actually ended; it is null if no session was active.
        val sessionId = currentSession.getAndSet(null)
        Logger.d("SessionManager", "会话结束: $sessionId")
    }

    /**
     * 生成会话ID
     *
     * 使用当前时间戳作为会话ID
     *
     * @return 生成的会话ID
     */
    private fun generateSessionId(): String {
        val timestamp = TimeProvider.currentTimeMillis()
        return "$timestamp"
    }

    private companion object
}
