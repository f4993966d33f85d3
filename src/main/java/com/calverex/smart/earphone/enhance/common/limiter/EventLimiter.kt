/*
 * Throttles values to at most one callback per intervalMs. A value that arrives after the interval
 * has passed is emitted at once; otherwise a single delayed job emits whatever is newest when the
 * interval ends. latestData holds the newest value not yet emitted, because emitData clears it,
 * and activate resends that value. inject must run before any delayed emission, because that path
 * launches in the injected scope.
 */
package com.calverex.smart.earphone.enhance.common.limiter

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

open class EventLimiter(
    private val callback: OnEventLimiterCallback,
) {
    internal lateinit var scope: CoroutineScope
    internal var intervalMs = 200L  // 自定义间隔
    private var forceClearWhenBack = true
    internal val isActive = AtomicBoolean(true)
    internal val latestData = AtomicReference<Any?>(null)  // 总是持有最新数据
    internal val pendingJob = AtomicReference<Job?>(null)  // 待执行的延迟任务
    /**
     * Starts at 0, so the first submission is emitted at once.
     */
    private val lastEmitTimestamp = AtomicLong(0L)

    fun inject(scope: CoroutineScope, intervalMs: Long = 200L, forceClearWhenBack: Boolean = true) {
        this.scope = scope
        this.intervalMs = intervalMs
        this.forceClearWhenBack = forceClearWhenBack
    }

    fun activate() {
        isActive.set(true)
        latestData.get()?.let(::tryEmitData)
    }

    open fun deactivate() {
        isActive.set(false)
        // 取消尚未执行的发射任务
        pendingJob.getAndSet(null)?.cancel()
        // When false, the buffered value survives deactivation and activate emits it.
        if (forceClearWhenBack) {
            // 清除缓冲数据
            latestData.set(null)
        }
    }

    fun emitData(data: Any) {
        callback.onDataEmit(data)
        lastEmitTimestamp.set(System.currentTimeMillis())
        latestData.set(null)
    }

    fun emitDataDirectly(data: Any) {
        latestData.set(data)
        // 取消任何等待中的延迟发射
        pendingJob.getAndSet(null)?.cancel()
        // emitData records the time, so throttled submissions that follow a direct emit still wait
        // a full interval.
        emitData(data)
    }

    open fun submitData(data: Any) {
        if (!isActive.get()) return

        // 更新最新数据
        latestData.set(data)

        // 尝试发射数据
        tryEmitData(data)
    }

    open fun tryEmitData(data: Any) {
        val now = System.currentTimeMillis()
        val elapsed = now - lastEmitTimestamp.get()

        if (elapsed >= intervalMs) {
            // 满足发射条件，立即发射
            emitData(data)
        } else {
            // 间隔时间未到，检查是否需要（重新）设置定时任务
            if (pendingJob.get() == null) {
                // Example: with intervalMs 200, a last emit at 1000 and a submit at 1050, elapsed
                // is 50, so the job waits 150 and emits the newest value near 1200.
                val delayMillis = intervalMs - elapsed
                // Delayed emissions call the callback on a Default dispatcher thread, while
                // immediate ones run on the calling thread.
                val newJob = scope.launch(Dispatchers.Default) {
                    delay(delayMillis)
                    val latest = latestData.get()?.takeIf { isActive.get() }
                    if (latest != null) {
                        emitData(latest)
                    }
                    // 清除已完成的任务记录
                    pendingJob.getAndSet(null)
                    // Data submitted while this job was finishing is scheduled again here.
                    latestData.get()?.takeIf { isActive.get() }?.let(::tryEmitData)
                }

                // 尝试设置新任务（避免并发问题）
                if (!pendingJob.compareAndSet(null, newJob)) {
                    // 已有任务在等待，取消当前任务
                    newJob.cancel()
                }
            }
            // 已有等待任务，无需额外操作，因为 latestData 已更新
        }
    }
}
