/*
 * Serializes AiDataBean items through an unbounded LinkedBlockingQueue. Callers add items from any
 * thread, and one worker thread started in init takes them in FIFO order and passes each to the
 * listener. An item taken while no listener is set is dropped. setIsRunningValue(false) shuts the
 * worker down; setIsRunningValue(true) starts a new executor only if the old one is shut down. The
 * queue object is kept across restarts, so items left in it are delivered by the new worker.
 */
package com.base.module_common.ai.manager

import com.valvodex.model.control.AiDataBean
import com.orhanobut.logger.Logger
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

class AiDataQueueManager() {
    private val tag = AiDataQueueManager::class.java.simpleName
    private var queue: BlockingQueue<AiDataBean> = LinkedBlockingQueue()
    private var executorService: ExecutorService = Executors.newSingleThreadExecutor()
    /**
     * Checked between items; turning it false also shuts down the executor, which interrupts a
     * worker blocked in take().
     */
    @Volatile
    private var isRunning = true
    private var iQueueDataResolveListener: IQueueDataResolveListener? = null

    interface IQueueDataResolveListener {
        fun queueData(data: AiDataBean)
    }

    private fun execute(data: AiDataBean) {
        // With no listener set, the safe call skips delivery and the item is lost.
        iQueueDataResolveListener?.queueData(data)
    }

    private fun getRunnable(): Runnable {
        return Runnable {
            while (isRunning) {
                try {
                    //取出时，如果队列里没有，会一直等待
                    val data = queue.take()
                    // take never returns null, so the let block always runs.
                    data?.let { execute(it) }
                } catch (e: InterruptedException) {
                    // Raised when shutdownNow interrupts a blocked take; breaking ends the worker
                    // thread.
                    break
                } catch (e: Exception) {
                    // Exceptions thrown by the listener are logged, and the loop goes on with the
                    // next item.
                    Logger.d("$tag queue exception is ${e.message}")
                }
            }
        }
    }

    init {
        executorService.execute(getRunnable())
    }

    @Throws(InterruptedException::class)
    fun addData(data: AiDataBean) {
        // 放入数据，如果队列已满，会阻塞
        queue.put(data)
    }

    fun clearData() {
        queue.clear()
    }

    fun setIQueueDataResolveListener(listener: IQueueDataResolveListener) {
        this.iQueueDataResolveListener = listener
    }

    @Synchronized
    fun setIsRunningValue(isRunningData: Boolean) {
        this.isRunning = isRunningData
        if (!isRunningData) {
            executorService.shutdownNow()
        } else if (executorService.isShutdown) {
            // A shut-down executor cannot accept tasks, so a fresh single-thread executor is
            // created to run a new worker.
            executorService = Executors.newSingleThreadExecutor()
            executorService.execute(getRunnable())
        }
    }
}
