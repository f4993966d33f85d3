/*
 * Runs every block and task synchronously on the calling thread, so any thread counts as the task
 * main thread and post and run behave the same.
 */
package com.zenlanex.smart.gzlminiapp.arch

import com.zenlanex.smart.gzlminiapp.arch.task.Task

class ImmediateTaskScheduler : TaskScheduler {
    override fun destroy() {
    }

    override val isCurrentTaskMainThread: Boolean
        get() = true

    override fun postInTaskMainThread(block: () -> Unit) {
        block()
    }

    override fun runInTaskMainThread(block: () -> Unit) {
        block()
    }

    override fun schedule(task: Task<*>) {
        task.execute()
    }

    override fun schedule(tasks: List<Task<*>>) {
        tasks.forEach { it.execute() }
    }
}
