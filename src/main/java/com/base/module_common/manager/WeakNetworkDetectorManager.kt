/*
 * Periodically measures network latency by running the system ping binary, averaging the reported
 * reply times and mapping that average to a quality level. start first cancels any earlier loop
 * through stop, then stores the callback and launches a loop that pings, classifies, posts the
 * result on the main thread and waits. stop cancels that loop. A ping that fails, times out or
 * yields no parsable reply is reported as -1 with BAD.
 */
package com.base.module_common.manager

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

object WeakNetworkDetectorManager {

    /**
     * Holds the single running loop; start replaces it and stop cancels it.
     */
    private var monitorJob: Job? = null
    /**
     * Read on every tick, so each result goes to whichever callback was registered last; stop does
     * not clear it.
     */
    private var callback: ((NetworkQuality, Int) -> Unit)? = null

    enum class NetworkQuality { GOOD, NORMAL, WEAK, BAD }

    /**
     * Thresholds are exclusive upper bounds: 99 gives GOOD, 250 gives NORMAL, 800 gives BAD.
     */
    private fun classifyDelay(delayMs: Int): NetworkQuality = when {
        delayMs == -1 -> NetworkQuality.BAD
        delayMs < 100 -> NetworkQuality.GOOD
        delayMs < 300 -> NetworkQuality.NORMAL
        delayMs < 800 -> NetworkQuality.WEAK
        else          -> NetworkQuality.BAD
    }


    /**
     * host：ping目标
     * timeoutMs：请求超时时间
     * count：ping次数，默认3
     *
     * 返回平均延迟（ms），失败返回 -1
     */

    private suspend fun pingNetwork(host: String, timeoutMs: Long, count: Int = 3): Int = withContext(Dispatchers.IO) {
        try {
            // Bounds the whole ping run; the timeout exception is caught below and turned into -1.
            withTimeout(timeoutMs) {
                // 以参数数组执行，避免 host 被拆分成额外的命令参数
                val process = Runtime.getRuntime().exec(
                    arrayOf("/system/bin/ping", "-c", count.toString(), "-w", "3", host)
                )

                var total = 0.0
                var successCount = 0

                // Averages only lines holding "time=": "time=12.3 ms" yields 12.3, and a value
                // that fails to parse is skipped.
                BufferedReader(InputStreamReader(process.inputStream)).use { reader ->
                    var line: String?
                    while (reader.readLine().also { line = it } != null) {
                        if (line!!.contains("time=")) {
                            val timeStr = line!!.substringAfter("time=").substringBefore(" ")
                            timeStr.toDoubleOrNull()?.let {
                                total += it
                                successCount++
                            }
                        }
                    }
                }
                process.destroy()

                // Replies of 10.0, 20.0 and 30.0 average to 20; toInt truncates, so 20.9 becomes
                // 20.
                if (successCount == 0) {
                    -1
                } else {
                    (total / successCount).toInt()
                }
            }
        } catch (e: Exception) {
            -1
        }
    }

    /**
     * 启动检测
     * @param intervalMs 检测间隔（ms），默认10秒
     * @param host ping目标
     * @param timeoutMs 超时时间
     * @param lifecycleOwner 用于生命周期绑定（协程自动取消）
     */
    fun start(
        intervalMs: Long = 10_000L,
        host: String = "223.5.5.5",
        timeoutMs: Long = 3000L,
        lifecycleOwner: LifecycleOwner? = null,
        callback: (NetworkQuality, Int) -> Unit
    ) {
        stop() // 先取消之前的任务
        this.callback = callback

        // Without an owner, the new scope is tied to no lifecycle, so only stop ends the loop.
        val scope = lifecycleOwner?.lifecycleScope ?: CoroutineScope(SupervisorJob() + Dispatchers.IO)
        monitorJob = scope.launch {
            while (isActive) {
                val delayMs = pingNetwork(host, timeoutMs)
                val quality = classifyDelay(delayMs)
                withContext(Dispatchers.Main) {
                    WeakNetworkDetectorManager.callback?.invoke(quality, delayMs)
                }
                // Waits after the callback, so each cycle takes the ping time plus intervalMs.
                delay(intervalMs)
            }
        }
    }

    /**
     * 停止检测
     */
    fun stop() {
        monitorJob?.cancel()
        monitorJob = null
    }
}
