/*
 * Requests the remote kit whitelist, skipping the request when the last one was issued within the
 * past 300 seconds of elapsed realtime.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.task

import android.os.SystemClock
import com.zenlanex.smart.gzlminiapp.arch.task.Task
import com.zenlanex.smart.gzlminiapp.arch.task.TaskContainer
import com.zenlanex.smart.gzlminiapp.core.interceptor.GZLKitWhiteInterceptor

/**
 * 通用 kit 白名单预获取任务。
 *
 * 距上次同步超过同步间隔时，请求远端 kit 白名单数据。
 *
 */
class MiniAppKitWhitelistTask(
    container: TaskContainer
) : Task<Unit>(container) {

    companion object {
        // 300秒
        private const val SYNC_INTERVAL = 300_000L
        /**
         * Shared by every instance through the companion object and starts at 0, so a run less
         * than 300 seconds after device boot also skips the request.
         */
        private var lastSyncTime = 0L
    }

    override fun onExecute() {
        val currentTime = SystemClock.elapsedRealtime()
        if (currentTime - lastSyncTime > SYNC_INTERVAL) {
            GZLKitWhiteInterceptor.requestKitWhiteList()
            // Stamped as soon as the request is issued, whatever its outcome.
            lastSyncTime = currentTime
        }
    }
}
