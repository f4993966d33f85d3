/*
 * Wraps each posted task so it can drop its own entry from taskMap when it finishes. taskMap is
 * keyed by the caller's Runnable, so remove cancels every pending submission of that Runnable at
 * once. run executes the task in place when the caller is already on the worker thread, and
 * otherwise queues it. destroy shuts the pool down and forgets all entries.
 */
package com.zenlanex.smart.gzlminiapp.core.resource.manage

import androidx.annotation.GuardedBy
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

/**
 * 这个 scheduler 保证所有任务都在一个线程中执行。
 */
class SingleThreadScheduler(private val threadName: String) : Scheduler, ThreadFactory {
    /**
     * Set when the executor creates its worker in newThread, and read by run to spot calls made on
     * that thread.
     */
    @Volatile
    private var thread: Thread? = null

    private val singleThreadPool = Executors.newSingleThreadScheduledExecutor(this)


    /**
     * Maps the caller's Runnable to each wrapper submitted for it, with that wrapper's Future. A
     * Runnable posted twice has two entries.
     */
    @GuardedBy("this")
    private val taskMap: MutableMap<Runnable, MutableMap<RunnableWrapper, Future<*>>> =
        mutableMapOf()


    inner class RunnableWrapper(val runnable: Runnable) : Runnable {
        override fun run() {
            runnable.run()
            // Not reached if the task throws, so its entry stays until remove or destroy.
            onTaskCompleted(this)
        }

    }

    private fun onTaskCompleted(wrapper: RunnableWrapper) {
        synchronized(this) {
            taskMap[wrapper.runnable]?.remove(wrapper)
        }
    }

    override fun destroy(force: Boolean) {
        if (force) {
            singleThreadPool.shutdownNow()
        } else {
            singleThreadPool.shutdown()
        }

        synchronized(this) {
            taskMap.clear()
        }
    }

    override fun newThread(r: Runnable?): Thread {
        thread = Thread(r, threadName)
        return thread!!
    }

    override fun post(runnable: Runnable) {
        val newRunnable = RunnableWrapper(runnable)

        // Submitting while holding the lock makes a fast task's onTaskCompleted wait until its
        // entry has been added.
        synchronized(this) {
            val scheduled = singleThreadPool.submit(newRunnable)

            taskMap.getOrPut(runnable) { mutableMapOf() }[newRunnable] = scheduled
        }
    }

    override fun postDelayed(runnable: Runnable, delayMs: Long) {
        val newRunnable = RunnableWrapper(runnable)

        synchronized(this) {
            val scheduled = singleThreadPool.schedule(newRunnable, delayMs, TimeUnit.MILLISECONDS)

            taskMap.getOrPut(runnable) { mutableMapOf() }[newRunnable] = scheduled
        }
    }

    override fun remove(runnable: Runnable) {
        // The entry is taken out under the lock, but the Futures are cancelled outside it.
        // cancel(false) does not interrupt a task that is already running.
        val taskList = synchronized(this) { taskMap.remove(runnable) }

        taskList?.takeIf(MutableMap<*, *>::isNotEmpty)?.values?.forEach { scheduled ->
            scheduled.cancel(false)
        }
    }

    override fun run(runnable: Runnable) {
        // Running in place avoids queuing behind the current task, so here the call runs
        // synchronously.
        if (Thread.currentThread() == thread) {
            runnable.run()
            return
        }
        post(runnable)
    }


}
