/*
 * Watches the phone's battery level and tells the web side through NativeAbilityManager when the
 * level is 20 or lower, at most once every 24 hours. startMonitoring launches a coroutine in a
 * Default-dispatcher supervisor scope. That coroutine checks the current level once, initializes
 * BatteryMonitor, and then collects its batteryLevel flow in a child coroutine, sending each value
 * through checkAndNotify. The time of the last notice is stored through PreferencesUtil rather
 * than in a field. stopMonitoring cancels the job, and that cancellation reaches the child
 * collector as well.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.android.base.utils.PreferencesUtil
import com.calverex.smart.android.common.utils.L
import com.calverex.smart.earphone.enhance.ability.NativeAbilityManager
import com.calverex.smart.earphone.enhance.api.bean.ttt.PhoneBatteryInfo
import com.calverex.smart.earphone.enhance.common.util.BatteryMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * 电池低电量通知管理器
 *
 * 如果电池电量 <= 20%，则通知 web 端。
 *
 * 功能特点：
 * - 自动监听电池电量变化
 * - 电量低于20%时通知 web 端
 * - 每天最多提示一次（24小时内只通知一次）
 *
 * 使用方式：
 * ```
 * // 启动监听
 * BatteryLowNotificationManager.startMonitoring()
 *
 * // 停止监听
 * BatteryLowNotificationManager.stopMonitoring()
 * ```
 */
object BatteryLowNotificationManager {

    private const val TAG = "AIBUDS_RECORD_BatteryLowNotificationManager"
    private const val LOW_BATTERY_THRESHOLD = 20.0
    private const val NOTIFICATION_INTERVAL_MS = 24 * 60 * 60 * 1000L // 24小时
    private const val KEY_LAST_BATTERY_NOTIFICATION_TIME = "last_battery_low_notification_time"

    /**
     * SupervisorJob keeps one failed coroutine from cancelling the whole scope, so startMonitoring
     * can still launch again after an error.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())

    /**
     * Volatile makes a job assigned on one thread visible to start or stop calls made on another
     * thread.
     */
    @Volatile
    private var monitoringJob: Job? = null

    /**
     * 检查电池电量并通知 web
     */
    private fun checkAndNotify(batteryLevel: Double) {
        // Levels above 20 do nothing, and exactly 20.0 counts as low.
        if (batteryLevel <= LOW_BATTERY_THRESHOLD) {
            val currentTimeMillis = System.currentTimeMillis()
            // When no time has been stored, the default 0 makes elapsed equal to the whole current
            // epoch time, so the first low reading always notifies.
            val elapsed = currentTimeMillis - PreferencesUtil.getLong(KEY_LAST_BATTERY_NOTIFICATION_TIME, 0L)
            if (elapsed >= NOTIFICATION_INTERVAL_MS) {
                L.i(TAG, "checkAndNotify: battery level is $batteryLevel%, sending notification to web")
                notifyToWeb(batteryLevel)
                // The time is saved only after notifyToWeb returns; if that call throws, nothing
                // is stored and the next reading tries again.
                PreferencesUtil.set(KEY_LAST_BATTERY_NOTIFICATION_TIME, currentTimeMillis)
                return
            }
            // This is the time left in the 24-hour window, truncated to whole hours: for example,
            // an elapsed time of 10.5 h leaves 13.5 h, which is logged as 13.
            val hours = ((NOTIFICATION_INTERVAL_MS - elapsed) / 3.6E6).toInt()
            L.d(TAG, "checkAndNotify: battery level is $batteryLevel%, but notification was sent $hours hours ago, skipping")
        }
    }

    /**
     * 通知 web 电池低电量
     * 使用 PhoneBatteryInfo 结构体
     */
    private fun notifyToWeb(batteryLevel: Double) {
        // 获取NativeAbilityManager实例
        val nativeAbilityManager = NativeAbilityManager.getInstance()

        // 使用结构体方式发送电池信息
        val phoneBatteryInfo = PhoneBatteryInfo(true, batteryLevel)
        nativeAbilityManager.notifyPhoneBattery(phoneBatteryInfo)
    }

    /**
     * 启动电池监听
     */
    fun startMonitoring() {
        monitoringJob?.cancel()
        monitoringJob = scope.launch {
            try {
                // 立即检查一次当前电量
                val currentLevel = BatteryMonitor.getCurrentBatteryLevel()
                // This check runs before initialize(), so a low level at startup is reported
                // without waiting for the flow to emit.
                checkAndNotify(currentLevel)

                // 初始化 BatteryMonitor
                BatteryMonitor.initialize()

                // 监听电池电量变化
                // The previous monitoring job is cancelled first, so repeated startMonitoring calls
                // leave one collector. Exceptions thrown inside collect are not caught by the
                // surrounding try.
                launch {
                    // collect suspends until cancelled, and as a child coroutine it stops whenever
                    // monitoringJob is cancelled.
                    BatteryMonitor.batteryLevel.collect { level ->
                        checkAndNotify(level)
                    }
                }
            } catch (e: Exception) {
                L.e(TAG, "startMonitoring: error starting battery monitoring", e)
            }
        }
    }

    /**
     * 停止电池监听
     */
    fun stopMonitoring() {
        // Setting the field to null after cancelling means a later startMonitoring begins with no
        // job left to cancel.
        monitoringJob?.cancel()
        monitoringJob = null
    }
}
