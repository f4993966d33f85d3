package com.base.module_common.manager

import com.orhanobut.logger.Logger
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * Runs one repeating suspend task on Dispatchers.Default. startTimeCycle is ignored while a job
 * exists. stopTimeCycle cancels the job and clears the field so a later start can launch again.
 */
object TimeCycleManager {
    // 定时任务相关
    private var timerJob: Job? = null
    private var timerScope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * 开始定时任务
     */
    fun startTimeCycle(intervalMillis: Long = 2000L, onTick: suspend () -> Unit) {
        Logger.d("startTimeCycle")
        if (timerJob != null) return
        timerJob = timerScope.launch {
            while (isActive) {
                try {
                    // A failing tick is logged and the loop continues. Cancellation is rethrown so
                    // that stopTimeCycle ends the loop.
                    onTick.invoke()
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    Logger.e(e, "onTick failed")
                }
                // The delay follows each tick, so the period is the tick's run time plus
                // intervalMillis.
                delay(intervalMillis)
            }
        }
    }

    /**
     * 停止定时任务
     */
    fun stopTimeCycle() {
        Logger.d("stopTimeCycle")
        timerJob?.cancel()
        timerJob = null
    }
}
