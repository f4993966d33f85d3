/*
 * A coroutine scope where each submitted suspend task starts at once but runs only while holding
 * one of semaphoreCount permits, which caps how many run in parallel.
 */
package com.calverex.smart.earphone.enhance.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.sync.Semaphore

class LimitedParallelExecutor(
    semaphoreCount: Int = 2,
    override val coroutineContext: CoroutineContext = Dispatchers.Default + SupervisorJob()
) : CoroutineScope {

    // 信号量控制并发数
    private val semaphore = Semaphore(semaphoreCount)

    /**
     * 提交一个带返回值的任务
     */
    fun <T> execute(task: suspend () -> T): Deferred<T> {
        return async {
            // Waits here for a permit; releasing it in finally frees the slot even when the task
            // throws or is cancelled.
            semaphore.acquire()
            try {
                task()
            } finally {
                semaphore.release()
            }
        }
    }
}
