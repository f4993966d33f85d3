/*
 * Spreads submitted tasks over a fixed set of worker loops. submit sends each task into an
 * unbounded channel, and poolSize coroutines launched in the given scope take tasks in turn. For
 * each task, a loop borrows a worker from the pool, runs the task and returns the worker. Closing
 * the channel ends each loop once the tasks already queued are drained.
 */
package com.calverex.smart.ai.audio.sync.task

import com.calverex.smart.android.common.utils.L
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

/**
 * des: 任务队列，使用固定大小的协程池进行任务调度
 */
internal class AudioTaskQueue(
    private val taskPool: AudioTaskWorkerPool,
    private val scope: CoroutineScope,
) {

    companion object {
        private const val TAG = "AIBUDS_CLOUD_SYNC_AudioTaskQueue"
        const val poolSize = 3
    }

    private val taskChannel = Channel<AbsAudioTask>(Channel.UNLIMITED)

    init {
        repeat(poolSize) { workerId ->
            scope.launch {
                L.d(TAG, "start task worker $workerId")
                for (task in taskChannel) {
                    L.d(TAG, "start task before acquire")
                    // Suspends while every pooled worker is busy, so the pool size also limits how
                    // many tasks run at once.
                    val worker = taskPool.acquire()
                    try {
                        worker.runTask(task)
                        L.d(TAG, "task worker $workerId execute finish")
                    } catch (e: Exception) {
                        L.e(TAG, "Task execution error: ${e.message}", e)
                    } finally {
                        // 任务执行完毕后，返回池
                        L.d(TAG, "task worker $workerId released to pool")
                        taskPool.release(worker)
                    }
                }
            }
        }
        L.d(TAG, "TaskQueue initialized with $poolSize workers")
    }

    fun shutdown() {
        taskChannel.close()
    }

    /**
     * 提交任务，会自动调度到后台执行
     */
    fun submit(task: AbsAudioTask) {
        // Sending from its own coroutine keeps submit from waiting; after shutdown the send fails
        // on the closed channel and is only logged.
        scope.launch {
            try {
                taskChannel.send(task)
            } catch (e: IllegalArgumentException) {
                L.e(TAG, "Task creation failed: ${e.message}", e)
            } catch (e: Exception) {
                L.e(TAG, "Unexpected error submitting task: ${e.message}", e)
            }
        }
    }
}
