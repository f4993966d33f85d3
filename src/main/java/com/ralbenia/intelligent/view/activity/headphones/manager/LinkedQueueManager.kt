/*
 * Runs a single background loop that takes queued items one at a time and hands each to onExecute,
 * pausing sleepTime milliseconds before every check of the queue. Callers add items with enqueue,
 * and stop ends the loop and drops pending items.
 */
package com.ralbenia.intelligent.view.activity.headphones.manager

import com.orhanobut.logger.Logger
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class LinkedQueueManager<T>(
    private var sleepTime: Int,
    private var onExecute: (T)->Unit
) {

    private val tag = LinkedQueueManager::class.java.simpleName
    private val queue = LinkedBlockingQueue<T>()
    /**
     * One worker thread, which may exit after one idle second once a loop has returned.
     */
    private val executor = ThreadPoolExecutor(1, 1, 1L, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }
    private var running = true

    private val runnable = Runnable {
        while (running) {
            try {
                if (sleepTime > 0) Thread.sleep(sleepTime.toLong())
                if (!queue.isEmpty()) {
                    val item = queue.take()
                    if (item != null) {
                        dispatch(item)
                    }
                }
            } catch (e: Exception) {
                // A failing onExecute or an interrupted sleep is only logged, and the loop carries
                // on while running is true.
                Logger.d("$tag queue exception is ${e.message}")
            }
        }
    }

    fun enqueue(item: T) {
        queue.put(item)
    }

    fun clearQueue() {
        queue.clear()
    }

    private fun dispatch(item: T) {
        onExecute.invoke(item)
    }

    fun start() {
        running = true
        executor.execute(runnable)
    }

    fun stop() {
        running = false
        // The loop notices the cleared flag only after its current sleep or item finishes.
        clearQueue()
    }
}
