/*
 * Runs sync requests one at a time under a shared mutex. Each request launches a coroutine that
 * takes the lock, rechecks the caller's condition, waits through a network retry policy and calls
 * onSync only if that wait succeeds.
 */
package com.calverex.smart.earphone.enhance.note.convert

import com.calverex.smart.base.utils.ThingNetworkUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * 同步协调器：负责管理同步的互斥和网络检测
 *
 * @property mutex 互斥锁，确保同步操作不会并发执行
 * @property onSync 网络恢复后的同步回调
 *
 * **职责：**
 * - 互斥锁保护：确保同步操作不会并发执行
 * - 网络检测：等待网络恢复后触发同步回调
 * - 失败重试：网络等待失败后不触发回调
 * - 支持异步执行同步逻辑
 */
internal class SyncCoordinator(
    private val mutex: Mutex,
    private val onSync: suspend () -> Unit,
) {
    private val retryPolicy: NetworkRetryPolicy by lazy {
        NetworkRetryPolicy { ThingNetworkUtils.isAvailable() }
    }

    private suspend fun attemptSync(shouldSync: () -> Boolean) {
        mutex.withLock {
            // The condition is checked while the lock is held, so a request queued behind a
            // running sync decides only after that sync has finished.
            if (!shouldSync()) return
            val isSuccessful = retryPolicy.awaitNetworkOrGiveUp()
            if (isSuccessful) onSync()
        }
    }

    fun requestSync(scope: CoroutineScope, shouldSync: () -> Boolean) {
        scope.launch {
            attemptSync(shouldSync)
        }
    }

    fun reset() {
        retryPolicy.reset()
    }
}
