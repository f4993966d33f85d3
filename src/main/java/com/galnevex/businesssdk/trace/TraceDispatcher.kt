/*
 * Stores trace events in a repository and uploads them in the background, both on a 15-second
 * polling loop started at construction and right away after AppStart or PageExit events. Each
 * upload pass runs under a mutex, so polling and immediate triggers never upload at the same time.
 * A pass takes up to 5 batches of 10 events, deletes each event on success and raises its retry
 * count on failure. release() stops the loop and cancels the scope, after which passes return
 * early.
 */
package com.galnevex.businesssdk.trace

import com.galnevex.businesssdk.trace.model.TraceEvent
import com.galnevex.businesssdk.trace.uploader.TraceUploader
import com.galnevex.businesssdk.utils.Logger
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class TraceDispatcher(
    private val uploader: TraceUploader
) {
    private val repository = TraceRepository()
    
    // SDK 内置独立的轻量协程作用域
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    // 使用 AtomicReference 确保线程安全地获取和更新上传任务
    private val uploadJob = AtomicReference<Job?>()
    // 使用 Mutex 确保上传任务不会并发执行
    private val uploadMutex = Mutex()

    init {
        startLoop()
    }

    /**
     * Returns at once; saving and any upload run in a scope coroutine, and failures are only
     * logged.
     */
    fun dispatch(event: TraceEvent) {
        scope.launch {
            try {
                repository.saveEvent(event)
                // 强时效事件立即尝试上传
                when (event) {
                    is TraceEvent.AppStart, is TraceEvent.PageExit -> {
                        uploadPendingEvents()
                    }
                    else -> Unit
                }
            } catch (e: Exception) {
                Logger.e(TAG, "分发事件失败", e)
            }
        }
    }

    private suspend fun uploadPendingEvents() {
        if (!scope.isActive) return
        
        //使用 Mutex 确保同一时间只有一个上传任务在运行
        uploadMutex.withLock {
            // Checked again after taking the lock because the scope may be cancelled while
            // waiting; returning from inside withLock still releases the mutex.
            if (!scope.isActive) return
            processPendingEvents()
        }
    }

    private suspend fun processPendingEvents() {
        var maxRounds = 5
        var hasMore = true
        // Bounded at 5 rounds, so one pass handles at most 50 events even if more remain.
        while (hasMore && maxRounds > 0 && scope.isActive) {
            // 一次只查询少量数据进行上传
            val pendingPairs = repository.getPendingEvents(limit = 10)
            if (pendingPairs.isEmpty()) {
                hasMore = false
                continue
            }
            
            // Decides whether another round runs: with 10 fetched, 5 successes continue and 4
            // stop; with 1 fetched, 0 successes still continue because 1 / 2 is 0.
            var successCount = 0
            // A return inside this loop exits the whole pass, so the cleanup below is skipped.
            pendingPairs.forEach { (id, event) ->
                if (!scope.isActive) return
                
                // 事件为空则直接删除
                if (event == null) {
                    repository.deleteEvents(listOf(id))
                    return@forEach
                }

                try {
                    // 同步上报
                    uploader.uploadEventSync(event)
                    // 上传成功后立即删除该事件
                    repository.deleteEvents(listOf(id))
                    successCount++
                } catch (e: Exception) {
                    Logger.w(TAG, "上传失败: ${event.eventId}, id=$id")
                    //上报失败，增加重试次数，继续处理下一个事件
                    repository.incrementRetryCount(listOf(id))
                }
            }
            
            // 成功数不足一半时停止后续轮次
            hasMore = successCount >= (pendingPairs.size / 2)
            maxRounds--
        }
        // Runs after each pass that finishes its rounds, in addition to the run at loop start.
        repository.cleanupFailedEvents()
    }

    fun release() {
        stopLoop()
        scope.cancel()
    }

    /**
     * Skips launching while an earlier loop job is still active; it is called from init and can be
     * called again after stopLoop.
     */
    fun startLoop() {
        // 防止重复启动轮询任务
        val existingJob = uploadJob.get()
        if (existingJob != null && existingJob.isActive) {
            return
        }

        val newJob = scope.launch {
            repository.cleanupFailedEvents()
            while (isActive) {
                // Catching here keeps one failed pass from ending the loop, and the delay still
                // runs before the next attempt.
                try {
                    uploadPendingEvents()
                } catch (e: Exception) {
                    Logger.e(TAG, "轮询上传异常", e)
                }
                delay(15000L)
            }
        }
        uploadJob.set(newJob)
    }

    fun stopLoop() {
        // Clears the reference while cancelling, so a later startLoop finds no job and launches a
        // new one.
        uploadJob.getAndSet(null)?.cancel()
    }

    companion object {
        private const val TAG = "TraceDispatcher"
    }
}
