/*
 * Serializes blocks and tasks onto one HandlerThread that starts on first use. Posts go through a
 * Handler on its looper in FIFO order. runInTaskMainThread executes inline when the caller is
 * already on that thread, and posts otherwise.
 */
package com.zenlanex.smart.gzlminiapp.arch

import android.os.Handler
import android.os.HandlerThread

import com.zenlanex.smart.gzlminiapp.arch.task.Task

class LooperTaskScheduler : TaskScheduler {
    private val taskMainThread by lazy { HandlerThread("LooperTaskScheduler").apply { start() } }
    private val taskMainHandler by lazy { Handler(taskMainThread.looper) }

    override fun destroy() {
        // Pending messages that are already due still run, but later posts no longer execute.
        taskMainThread.quitSafely()
    }

    override val isCurrentTaskMainThread: Boolean
        get() = Thread.currentThread() == taskMainThread.looper.thread

    override fun postInTaskMainThread(block: () -> Unit) {
        taskMainHandler.post { block() }
    }

    override fun runInTaskMainThread(block: () -> Unit) {
        if (isCurrentTaskMainThread) block() else postInTaskMainThread(block)
    }

    override fun schedule(task: Task<*>) {
        postInTaskMainThread { task.execute() }
    }

    override fun schedule(tasks: List<Task<*>>) {
        postInTaskMainThread { tasks.forEach { it.execute() } }
    }
}
