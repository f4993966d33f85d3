/*
 * Runs the given flush every flushIntervalMs milliseconds on a coroutine in scope, waiting one
 * interval before the first flush. Exceptions thrown by flush are swallowed, so the loop keeps
 * going, and calling start while the loop is running does nothing.
 */
package com.valvodex.carrecordsdk.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * 定时刷新 Timer，默认每 5s 调用一次 flush
 *
 */
internal class LogFlushScheduler(
    private val scope: CoroutineScope,
    private val flushIntervalMs: Long = 5000,
    private val flush: suspend () -> Unit
) {
    private var flushJob: Job? = null

    fun start() {
        if (flushJob?.isActive == true) return
        flushJob = scope.launch {
            while (isActive) {
                delay(flushIntervalMs)
                runCatching { flush() }
            }
        }
    }
}
