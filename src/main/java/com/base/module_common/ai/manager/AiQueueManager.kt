/*
 * Serializes ByteArray chunks through an unbounded LinkedBlockingQueue drained in FIFO order by
 * one worker thread, which hands each chunk to the listener. Before each take the worker sleeps
 * sleepTime milliseconds, which paces delivery. With the default 10 ms, at most about 100 chunks
 * per second pass, fewer when the listener is slow. setIsRunningValue acts only when the requested
 * state differs from the current one: stopping interrupts the worker, and starting builds a new
 * executor that drains the same queue.
 */
package com.base.module_common.ai.manager

import com.orhanobut.logger.Logger
import java.io.IOException
import java.util.concurrent.BlockingQueue
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue

/**
 * sleepTime is a public var, so a change is picked up on the worker's next loop.
 */
class AiQueueManager(var sleepTime: Int = 10) {
    private val tag = AiQueueManager::class.java.simpleName
    private var queue: BlockingQueue<ByteArray> = LinkedBlockingQueue()
    private var executorService: ExecutorService = Executors.newSingleThreadExecutor()
    @Volatile
    private var isRunning = true
    private var iQueueDataResolveListener: IQueueDataResolveListener? = null

    interface IQueueDataResolveListener {
        /**
         * An IOException thrown here reaches the worker's generic catch, is logged, and the loop
         * continues.
         */
        @Throws(IOException::class)
        fun queueData(byteArray: ByteArray)
    }

    @Throws(IOException::class)
    private fun execute(byteArray: ByteArray) {
        iQueueDataResolveListener?.queueData(byteArray)
    }

    private fun getRunnable(): Runnable {
        return Runnable {
            while (isRunning) {
                try {
                    // Zero or a negative value skips the pause, and items are taken as fast as
                    // they arrive.
                    if (sleepTime > 0) {
                        // An interrupt during this sleep also lands in the InterruptedException
                        // branch and ends the worker.
                        Thread.sleep(sleepTime.toLong())
                    }
                    //取出时，如果队列里没有，会一直等待
                    val data = queue.take()
                    data?.let { execute(it) }
                } catch (e: InterruptedException) {
                    break
                } catch (e: Exception) {
                    Logger.d("$tag queue exception is ${e.message}")
                }
            }
        }
    }

    init {
        executorService.execute(getRunnable())
    }

    @Throws(InterruptedException::class)
    fun addData(byteArray: ByteArray) {
        // 放入数据，如果队列已满，会阻塞
        queue.put(byteArray)
    }

    fun clearData() {
        queue.clear()
    }

    fun setIQueueDataResolveListener(listener: IQueueDataResolveListener) {
        this.iQueueDataResolveListener = listener
    }

    fun setIsRunningValue(isRunningData: Boolean) {
        synchronized(this) {
            // Repeated calls with the same value do nothing, so at most one worker runs at a time.
            // The synchronized block keeps the check and the switch together.
            if (isRunningData && !isRunning) {
                this.isRunning = true
                executorService = Executors.newSingleThreadExecutor()
                executorService.execute(getRunnable())
            } else if (!isRunningData && isRunning) {
                this.isRunning = false
                executorService.shutdownNow()
            }
        }
    }
}
