/*
 * Runs a suspend action repeatedly in the given scope, waiting the delay before each run; start
 * cancels the previous job before launching a new one.
 */
package com.calverex.smart.ai.audio.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class TimerCoroutine(
    private val coroutineScope: CoroutineScope,
    private val delay: Long,
    private val action: suspend () -> Unit
) {
    private var job: Job? = null

    fun isRunning(): Boolean {
        return job?.isActive ?: false
    }

    fun pause() {
        stop()
    }

    /**
     * Restarts only when no job is active, and the restarted timer waits a full delay before its
     * next run.
     */
    fun resume() {
        if (!isRunning()) {
            start()
        }
    }

    fun start(runOnStart: Boolean = false) {
        stop()
        job = coroutineScope.launch {
            if (runOnStart) {
                action.invoke()
            }
            while (isActive) {
                delay(delay)
                action.invoke()
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
