/*
 * Funnels blocks and tasks through a single-thread executor that uses this object as its own
 * thread factory. Each worker it creates is recorded, and that worker is the thread the
 * main-thread check compares against. A task list is queued as one job that runs in list order.
 */
package com.zenlanex.smart.gzlminiapp.arch

import com.zenlanex.smart.gzlminiapp.arch.task.Task

import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

class SingleThreadTaskScheduler : TaskScheduler, ThreadFactory {
    /**
     * Volatile so other threads see the worker set by newThread. It stays null until the first job
     * starts, so the check is false on every thread before then.
     */
    @Volatile
    private var thread: Thread? = null

    private val singleThreadPool = Executors.newSingleThreadExecutor(this)

    override fun destroy() {
        singleThreadPool.shutdown()
    }

    override val isCurrentTaskMainThread: Boolean
        get() = Thread.currentThread() == thread

    override fun newThread(r: Runnable?): Thread? {
        return Thread(r, "SingleThreadTaskScheduler").also { thread = it }
    }

    override fun postInTaskMainThread(block: () -> Unit) {
        singleThreadPool.execute { block() }
    }

    override fun runInTaskMainThread(block: () -> Unit) {
        if (isCurrentTaskMainThread) block() else singleThreadPool.execute { block() }
    }

    override fun schedule(task: Task<*>) {
        singleThreadPool.execute { task.execute() }
    }

    override fun schedule(tasks: List<Task<*>>) {
        singleThreadPool.execute { tasks.forEach { it.execute() } }
    }
}
