/*
 * Runs onTick after each intervalMillis countdown and pauses the countdown on lifecycle ON_STOP,
 * keeping the time left, then resumes on ON_START. The countdown runs as a delay in job while
 * remainingMillis and countdownStart track its progress. The started flag gates every restart.
 * When a countdown ends, triggerTickAndRestart resets the remaining time, runs onTick in its own
 * coroutine and then schedules the next full countdown.
 */
package com.ralbenia.intelligent.view.activity.headphones.aitranslation.mamager

import android.os.SystemClock

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

import com.base.module_common.extension.getClassSimpleName
import com.orhanobut.logger.Logger

import java.util.concurrent.CancellationException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 轮询指定时间间隔触发一次回调的管理器。
 *
 * - 调用 [startPolling] 后会在 [intervalMillis] 后触发回调，并持续按该间隔循环执行。
 * - 调用 [stopPolling] 会取消协程，停止轮询。
 * - 使用协程 [Job] 实现，退出前记得调用 [stopPolling] 防止内存泄漏。
 */

class PollingManager(
    private val intervalMillis: Long = 5 * 60_000,           // 默认5min
    private val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.Default),
    private val onTick: suspend () -> Unit                   // 每5min 的回调 suspend 可调用挂起
) : LifecycleObserver  {

    private var job: Job? = null
    /**
     * This is the time left in the current countdown. It shrinks on pause and is reset to
     * intervalMillis after each tick and on stop.
     */
    private var remainingMillis = intervalMillis
    /**
     * The elapsedRealtime value when the running countdown began; pausePolling subtracts the time
     * spent since then.
     */
    private var countdownStart = 0L
    /**
     * True between startPolling and pause or stop; restarts do nothing while it is false.
     */
    private var started = false

    /**
     * 🔧 绑定生命周期，使得该 manager 自动响应 Activity 的生命周期变化。
     */
    fun bindLifecycle(lifecycle: Lifecycle) {
        lifecycle.addObserver(this)
    }

    fun unbindLifecycle(lifecycle: Lifecycle) {
        lifecycle.removeObserver(this)
    }

    fun startPolling() {
        // Repeated calls while running are ignored, so ON_START plus a manual call still launch
        // only one countdown.
        if (started) return
        started = true
        Logger.d("${getClassSimpleName()}"+ " interval 5min start")
        resumeIfNeeded()
    }

    fun pausePolling() {
        Logger.d("${getClassSimpleName()}"+ " interval 5min pause")
        // Only a running countdown has used up time. Example: with a 300,000 ms interval paused
        // 120,000 ms in, 180,000 ms remain for the next start.
        if (job?.isActive == true) {
            // 暂停时记下剩余时间，恢复后继续倒计时
            remainingMillis = (remainingMillis - (SystemClock.elapsedRealtime() - countdownStart)).coerceAtLeast(0)
        }
        cancelJob()
        // Clearing started lets the next ON_START call startPolling again and resume with the
        // saved remainder.
        started = false
    }

    fun resumeIfNeeded() {
        if (!started) return
        if (job != null && job!!.isActive) return // 已在倒计时中
        // This happens when pause lands at or after the deadline; the clamp in pausePolling keeps
        // the value from going below zero.
        if (remainingMillis <= 0) {
            triggerTickAndRestart() // 如果 remainingMillis <= 0，则立即触发回调
            return
        }

        countdownStart = SystemClock.elapsedRealtime()

        // Only the delay runs in job, so pausePolling can cancel it; the tick itself runs in a
        // separate coroutine.
        job = scope.launch {
            try {
                Logger.d("${getClassSimpleName()}"+ " 5min delay start")
                delay(remainingMillis)
                Logger.d("${getClassSimpleName()}"+ " 5min delay end")
                triggerTickAndRestart()
            } catch (e: CancellationException) {
                // 剩余时间已在 pausePolling 中记下
            }
        }
    }

    fun stopPolling() {
        cancelJob()
        started = false
        // Unlike pause, stop discards the remaining time, so the next start waits a full interval.
        remainingMillis = intervalMillis // 重置
    }

    /**
     * These handlers fire only after bindLifecycle has registered this observer.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        startPolling()
    }
    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        pausePolling()
    }
    /**
     * 立即触发一次业务回调，并完成一次轮询周期。
     *
     * 行为说明：
     * 1) 重置 remainingMillis = intervalMillis（回到完整的 intervalMillis）。
     * 2) 启动一个局部协程执行 onTick() 回调（捕获异常并打印堆栈，不向上抛出）。
     * 3) 在 finally 中若 job 已不在运行则将其置 null，并且当 started=true 时重新调用 resumeIfNeeded()，
     *    以保证下一轮 5min 间隔从头开始计时。
     *
     * 注意：
     * - 本方法不修改 started；started 由 start/pause/stop 控制。
     * - 通常由 resumeIfNeeded() 在倒计时结束后调用；也可被外部手动触发。
     */
    fun triggerTickAndRestart() {
        remainingMillis =  intervalMillis
        // onTick runs outside job, so pausing does not interrupt a tick in progress. If polling is
        // paused meanwhile, started is false and no new countdown follows.
        scope.launch {
            try {
                Logger.d("${getClassSimpleName()}"+ " 5min complete callback")
                onTick.invoke()
            } catch (e: Throwable) {
                e.printStackTrace()
            }finally {
                // Only a job that is no longer active is cleared. resumeIfNeeded then starts the
                // next full countdown, or does nothing if one is still active.
                if (job?.isActive != true) job = null
                if (started) resumeIfNeeded()
            }
        }
    }

    fun cancelJob() {
        // Cancellation is caught inside the countdown coroutine and leaves remainingMillis as is,
        // so callers set it themselves.
        job?.cancel()
        job = null
    }
}
