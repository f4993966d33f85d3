/*
 * Keeps one shared map of hardware monitors keyed by integer: Bluetooth 101 and Wi-Fi 102 always,
 * and location 100 when requested. It forwards their state changes to registered listeners.
 * Callers must initialize before start, because start does nothing on a null or empty map. Every
 * monitor started here reports to DefaultModuleStateListener, which forwards each change to all
 * listeners registered through registerModuleStateCallback. onDestroy clears the listeners, stops
 * the monitors and drops the map, so the next initializeAndStart builds a new one.
 */
package com.calverex.smart.activator.ui.kit.monitor

import android.content.Context
import androidx.annotation.MainThread
import com.calverex.smart.activator.core.kit.utils.loge
import com.calverex.smart.activator.core.kit.utils.logi
import com.calverex.smart.activator.core.kit.utils.logw
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.listener.HardwareModuleStateListener
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.JvmStatic

/**
 * 硬件状态管理类
 *
 * @see IHardwareModuleStateMonitor
 */
object HardwareModuleStateManager {
    private const val LOCAL_TAG: String = "HardwareModuleStateManager"
    /**
     * Null means not initialized; onDestroy sets it back to null so a later initialize runs in
     * full.
     */
    private var mModuleStateMonitors: MutableMap<Int, IHardwareModuleStateMonitor>? = null
    /**
     * Stops start from running its loop twice; stop clears it so the monitors can be started
     * again.
     */
    private var started: AtomicBoolean = AtomicBoolean(false)

    /**
     * 默认的硬件状态变更监听实现
     */
    object DefaultModuleStateListener : HardwareModuleStateListener {
        // A CopyOnWriteArrayList lets forEach walk a snapshot, so a listener may register or
        // unregister while a change is being dispatched.
        private var mModuleStateListenerList: CopyOnWriteArrayList<HardwareModuleStateListener> =
            CopyOnWriteArrayList()

        fun destroyListeners() {
            mModuleStateListenerList.clear()
        }

        override fun onHardwareModuleStateChanged(state: HardwareModuleState) {
            mModuleStateListenerList.forEach {
                it.onHardwareModuleStateChanged(state)
            }
        }

        fun registerModuleStateListener(listener: HardwareModuleStateListener) {
            // The duplicate check keeps a listener from being called twice for one change.
            if (!mModuleStateListenerList.contains(listener)) {
                mModuleStateListenerList.add(listener)
            }
        }

        fun unregisterModuleStateListener(listener: HardwareModuleStateListener) {
            if (mModuleStateListenerList.contains(listener)) {
                mModuleStateListenerList.remove(listener)
            }
        }
    }

    /**
     * 初始化当前模块
     */
    @MainThread
    @JvmStatic
    fun initializeAndStart(context: Context) {
        // The order matters: start logs an error and returns unless initialize has filled the map.
        initialize(context)
        start()
    }

    /**
     * 初始化当前模块（可控制是否监测 Location/GPS 开关状态）
     * @param includeLocationModule true 时监测 Location，false 时跳过 Location 监测
     */
    @MainThread
    @JvmStatic
    fun initializeAndStart(context: Context, includeLocationModule: Boolean) {
        initialize(context, includeLocationModule)
        start()
    }

    // 监测模块键值：100 定位，101 蓝牙，102 Wi-Fi
    private fun initialize(context: Context, includeLocationModule: Boolean = true) {
        if (mModuleStateMonitors != null) {
            // Example: a first call with false builds {101, 102}, and a later call with true finds
            // no 100 and adds it. A call with false, or a repeat call with true, returns here.
            if (!includeLocationModule || mModuleStateMonitors!!.containsKey(100)) {
                logw("HardwareModuleStateManager already initialized, skip re-init (includeLocationModule=$includeLocationModule)")
                return
            }
            logi("[BleLocationDecoupling] HardwareModuleStateManager add Location monitor on existing manager (started=${started.get()})")
            val locationMonitor = LocationHardwareStateMonitor(context)
            mModuleStateMonitors!![100] = locationMonitor
            // If the manager is already running, the new monitor must be started here, because
            // start's compareAndSet would skip its loop.
            if (started.get()) {
                locationMonitor.start()
                locationMonitor.setListener(DefaultModuleStateListener)
            }
            return
        }
        logi("[BleLocationDecoupling] HardwareModuleStateManager initialize, includeLocationModule=$includeLocationModule")
        mModuleStateMonitors = mutableMapOf(
            101 to BluetoothHardwareStateMonitor(context),
            102 to WifiHardwareStateMonitor(context)
        )
        if (includeLocationModule) {
            mModuleStateMonitors!![100] = LocationHardwareStateMonitor(context)
        }
    }

    /**
     * 基于 BLE 扫描需求初始化并启动硬件监测，
     * 是否监测 Location 开关由 [AutoScanActivatorHelper.isLocationModuleRequiredForBleScan] 决定。
     *
     * @param context 应用上下文
     */
    @MainThread
    @JvmStatic
    fun initializeAndStartForBle(context: Context) {
        initializeAndStart(context, AutoScanActivatorHelper.isLocationModuleRequiredForBleScan())
    }

    /**
     * 停止监测并释放所有监测模块与监听，仅在不需要继续使用当前模块时调用。
     */
    @JvmStatic
    fun onDestroy() {
        DefaultModuleStateListener.destroyListeners()

        // stop runs only when a map exists; it also clears the started flag, so a later start is
        // not blocked.
        mModuleStateMonitors?.let {
            stop()
            it.clear()
        }
        mModuleStateMonitors = null
    }

    /**
     * Registration does not need initialize; listeners stay until onDestroy clears them.
     */
    fun registerModuleStateCallback(callback: HardwareModuleStateListener) {
        DefaultModuleStateListener.registerModuleStateListener(callback)
    }

    fun start() {
        if (mModuleStateMonitors.isNullOrEmpty()) {
            loge("start ==> error because of empty monitor list, call #initialize(Context) first", LOCAL_TAG)
            return
        }

        // Atomic check-and-set, so repeated or concurrent calls start each monitor only once until
        // stop resets the flag.
        if (started.compareAndSet(false, true)) {
            mModuleStateMonitors?.iterator()?.let {
                while (it.hasNext()) {
                    val entry = it.next()
                    entry.value.let { monitor ->
                        monitor.start()
                        monitor.setListener(DefaultModuleStateListener)
                    }
                }
            }
        }
    }

    fun stop() {
        // Unlike start, stop does not return on a missing map; it still resets the flag.
        if (mModuleStateMonitors.isNullOrEmpty()) {
            loge("stop ==> error because of empty monitor list, call #initialize(Context) and #start() first", LOCAL_TAG)
        }
        started.set(false)
        mModuleStateMonitors?.iterator()?.let {
            while (it.hasNext()) {
                val entry = it.next()
                entry.value.stop()
            }
        }
    }

    fun unregisterModuleStateCallback(callback: HardwareModuleStateListener) {
        DefaultModuleStateListener.unregisterModuleStateListener(callback)
    }
}
