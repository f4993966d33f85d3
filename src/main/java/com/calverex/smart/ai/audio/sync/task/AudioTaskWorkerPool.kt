/*
 * Holds a fixed number of workers in an unbounded channel: acquire suspends in receive until one
 * is free, and release sends it back. availableCount mirrors how many are waiting and is read only
 * by getAvailableWorkerCount.
 */
package com.calverex.smart.ai.audio.sync.task

import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.channels.Channel

/**
 * des: 任务执行器池，创建指定数量的任务执行器，acquire 在所有执行器都忙时挂起等待
 */
class AudioTaskWorkerPool(private val size: Int) {

    private val availableWorkers = Channel<AudioTaskWorker>(Channel.UNLIMITED)

    private val availableCount = AtomicInteger(0)

    init {
        repeat(size) {
            // Worker ids run from 1 to size, and trySend cannot fail on this open unlimited
            // channel.
            availableWorkers.trySend(AudioTaskWorker(availableCount.incrementAndGet()))
        }
    }

    /**
     * 获取一个可用的执行器
     *
     * @return 可用的执行器
     */
    suspend fun acquire(): AudioTaskWorker {
        val worker = availableWorkers.receive()
        availableCount.decrementAndGet()
        return worker
    }

    fun getAvailableWorkerCount() = availableCount.get()

    /**
     * 释放执行器
     *
     * @param worker 执行器
     */
    suspend fun release(worker: AudioTaskWorker) {
        availableCount.incrementAndGet()
        availableWorkers.send(worker)
    }
}
