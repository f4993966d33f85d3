/*
 * Runs a suspend action again and again on the main dispatcher, from a loop launched on the
 * default dispatcher. Each run is preceded by the given delay. start cancels any earlier job
 * before it launches a new one, and stop cancels the job. pause and resume set a flag that the
 * loop checks on each pass.
 */
package com.calverex.smart.earphone.enhance.manager.task.timer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TimerCoroutine(
    private val delay: Long, // 定时器延迟时间（毫秒）
    private val action: suspend () -> Unit // 定时器执行的间隔操作
) {
    private var job: Job? = null // 协程任务引用，用于控制定时器生命周期
    private var paused = false // 标记定时器是否暂停

    fun pause() {
        paused = true // 设置暂停标志为 true，通知定时器暂停操作
    }

    fun resume() {
        if (paused) {
            paused = false // 设置暂停标志为 false，恢复定时器操作
        }
    }

    fun start() {
        stop()
        paused = false

        job = CoroutineScope(Dispatchers.Default).launch {
            while (isActive) {
                if (!paused) {
                    // The wait comes before the action, so the first run happens one delay after
                    // start.
                    delay(delay)
                    withContext(Dispatchers.Main) {
                        action() // 执行定时器设置的操作
                    }
                }
            }
        }
    }

    fun stop() {
        job?.cancel()
        job = null
    }
}
