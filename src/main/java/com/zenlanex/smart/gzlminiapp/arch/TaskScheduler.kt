package com.zenlanex.smart.gzlminiapp.arch

import com.zenlanex.smart.gzlminiapp.arch.task.Task

/**
 * Decides where tasks run, and keeps one "task main thread" where the task container's own
 * bookkeeping happens.
 */
interface TaskScheduler {
    val isCurrentTaskMainThread: Boolean

    /**
     * Queues [block] on the task main thread.
     */
    fun postInTaskMainThread(block: () -> Unit)

    /**
     * Runs [block] on the task main thread: at once when already there, otherwise queued.
     */
    fun runInTaskMainThread(block: () -> Unit)

    fun schedule(task: Task<*>)

    fun schedule(tasks: List<Task<*>>)

    fun destroy()
}
