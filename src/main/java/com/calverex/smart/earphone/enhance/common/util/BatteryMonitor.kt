/*
 * Keeps a process-wide battery percentage in a StateFlow. initialize must run first: it reads the
 * sticky ACTION_BATTERY_CHANGED intent, stores the level as both the published and last-seen
 * value, and registers a receiver. The receiver publishes a new reading only when it moves at
 * least one point from the previous broadcast. clear unregisters the receiver and resets the flow
 * to 0.0.
 */
package com.calverex.smart.earphone.enhance.common.util

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.calverex.smart.api.MicroContext
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * 共用的电池电量监测器
 *
 * 该类采用单例模式，负责监听和管理系统电池状态。通过后台广播接收器实时获取电池电量变化，
 * 并使用 Flow 机制向观察者推送更新，从而避免频繁的电量查询。
 *
 * 主要功能：
 * - 实时监听电池状态变化，仅在电量有明显变化时发送更新。
 * - 提供初始化、清理和当前电池电量获取等方法。
 */
@SuppressLint("StaticFieldLeak")
object BatteryMonitor {

    /**
     * 私有状态流，用于内部管理电池电量数据
     */
    private val _batteryLevel = MutableStateFlow(0.0)

    /**
     * 公开的电池电量状态流，只读接口供外部观察者使用
     */
    val batteryLevel: StateFlow<Double> = _batteryLevel.asStateFlow()

    // 上一次记录的电量值
    private var lastBatteryLevel: Double? = null

    // 标记是否已经初始化
    private val isInitialized = AtomicBoolean(false)

    // 电池变化广播接收器实例
    private var batteryReceiver: BroadcastReceiver? = null

    // 电量变化阈值（单位：百分比），只有达到此阈值才更新状态流
    private const val CHANGE_THRESHOLD = 1.0

    /**
     * 初始化电池监测器
     * 获取初始电池电量并注册广播接收器，如果已经初始化则不会重复执行
     */
    fun initialize() {
        // compareAndSet lets only the first of several concurrent callers run the setup; later
        // calls return at once until clear resets the flag.
        if (isInitialized.compareAndSet(false, true)) {
            val context = MicroContext.getApplication()
            // 获取初始电池电量
            val initialLevel = getBatteryLevelInternal(context)
            _batteryLevel.value = initialLevel
            // Seeding lastBatteryLevel before registering means the first broadcast is compared
            // with this reading instead of being published unconditionally.
            lastBatteryLevel = initialLevel

            // 注册电池状态变化广播接收器
            registerBatteryReceiver()
        }
    }


    /**
     * 清理资源并取消注册广播接收器
     * 重置所有内部状态
     */
    fun clear() {
        if (isInitialized.compareAndSet(true, false)) {
            unregisterBatteryReceiver()
            // 重置状态
            _batteryLevel.value = 0.0
            lastBatteryLevel = null
        }
    }


    /**
     * 注册电池状态变化广播接收器
     * 监听电池变化、低电量和恢复正常三种状态
     * 只有当电量变化达到阈值时才会更新状态流
     */
    private fun registerBatteryReceiver() {
        if (batteryReceiver != null) return

        batteryReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only ACTION_BATTERY_CHANGED is read here; intents for the other two registered
                // actions pass through with no change.
                if (intent?.action == Intent.ACTION_BATTERY_CHANGED) {
                    val newLevel = getBatteryLevelFromIntent(intent)

                    // 只有电量变化达到阈值时才更新状态流
                    lastBatteryLevel?.let { previous ->
                        if (abs(newLevel - previous) >= CHANGE_THRESHOLD) {
                            // Example: previous 50.0 and new 48.0 differ by 2.0, so 48.0 is
                            // published; 50.0 to 50.5 differs by 0.5 and leaves the flow
                            // unchanged.
                            _batteryLevel.value = newLevel
                        }
                    } ?: run {
                        // 首次获取电量
                        _batteryLevel.value = newLevel
                    }

                    // Stored for every broadcast, published or not, so the next comparison is
                    // against the previous broadcast rather than the last published value.
                    lastBatteryLevel = newLevel
                }
            }
        }

        val filter = IntentFilter().apply {
            addAction(Intent.ACTION_BATTERY_CHANGED)
            addAction(Intent.ACTION_BATTERY_LOW)
            addAction(Intent.ACTION_BATTERY_OKAY)
        }
        MicroContext.getApplication().registerReceiver(batteryReceiver, filter)
    }

    /**
     * 取消注册电池状态变化广播接收器
     * 释放相关资源以避免内存泄漏
     */
    private fun unregisterBatteryReceiver() {
        batteryReceiver?.let {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; runCatching absorbs it so the reference is still cleared.
            runCatching {
                MicroContext.getApplication().unregisterReceiver(it)
            }
            batteryReceiver = null
        }
    }

    /**
     * 获取当前最新的电池电量百分比
     * 此方法总是实时查询系统电池状态
     *
     * @return 电池电量百分比（0.0 到 100.0）
     */
    fun getCurrentBatteryLevel(): Double {
        val context = MicroContext.getApplication()
        val level = getBatteryLevelInternal(context)
        // Published without the threshold check, even before initialize, and lastBatteryLevel is
        // left unchanged.
        _batteryLevel.value = level
        return level
    }

    /**
     * 内部方法，用于获取电池电量百分比
     * 通过读取粘性广播获取当前电池状态
     *
     * @param context 应用程序上下文
     * @return 电池电量百分比(0.0到100.0)，失败返回0.0
     */
    private fun getBatteryLevelInternal(context: Context): Double {
        return try {
            // Registering a null receiver only returns the current sticky battery intent and keeps
            // no registration, so nothing needs unregistering.
            context.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))?.let { intent ->
                getBatteryLevelFromIntent(intent)
            } ?: 0.0
        } catch (e: Exception) {
            // Any failure gives 0.0, the same value as an empty battery reading.
            0.0
        }
    }

    /**
     * 从电池广播中提取电池电量百分比
     * 解析Intent中的level和scale字段计算实际电量百分比
     *
     * @param intent 包含电池信息的广播Intent
     * @return 电池电量百分比(0.0到100.0)，无效数据返回0.0
     */
    private fun getBatteryLevelFromIntent(intent: Intent): Double {
        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)

        // Missing extras (the -1 defaults) or a zero scale give 0.0 instead of a division by zero;
        // for example, level 45 with scale 200 gives 22.5.
        return if (level >= 0 && scale > 0) {
            (level * 100.0) / scale
        } else {
            0.0
        }
    }
}
