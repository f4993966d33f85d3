package io.mimi.sdk.testflow.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * A utility class designed to throttle and execute a block of code with a delay in a coroutine context.
 * The most recent block of code will be executed only after the delay interval, and previous pending executions will be canceled.
 *
 * @param scope The CoroutineScope in which the throttled executions will run.
 * @param intervalMs The interval in milliseconds to wait before executing the block of code.
 */
internal class Throttler(
    private val scope: CoroutineScope,
    private val intervalMs: Int
) {
    private var pendingJob: Job? = null

    /**
     * Executes a block of code with a throttle delay.
     * The most recent execution request replaces any previous pending executions.
     *
     * @param block The suspending block of code to execute after the throttle delay.
     * @return The Job representing the throttled execution.
     */
    fun runThrottled(block: suspend () -> Unit): Job {
        // The new job is launched before the old one is cancelled. With intervalMs 300, calls at 0
        // and 100 ms run only the second block, at about 400 ms.
        val job = scope.launch {
            delay(intervalMs.toLong())
            block()
        }
        // If the earlier block has already started, it is cancelled at its next suspension point.
        pendingJob?.cancel()
        pendingJob = job
        return job
    }
}
