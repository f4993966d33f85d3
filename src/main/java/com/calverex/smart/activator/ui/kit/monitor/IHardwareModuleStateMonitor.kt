/*
 * Watches one hardware module (location, Bluetooth or Wi-Fi) through system broadcasts. The
 * abstract monitor registers one receiver for its subclass's actions on start and unregisters it
 * on stop. On each broadcast it asks the subclass for the current state and passes that state to
 * the listener. The three concrete monitors differ only in their actions and in the helper method
 * that computes the state.
 */
package com.calverex.smart.activator.ui.kit.monitor

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.calverex.smart.activator.ui.kit.enums.HardwareModuleState
import com.calverex.smart.activator.ui.kit.listener.HardwareModuleStateListener
import com.calverex.smart.activator.ui.kit.utils.AutoScanActivatorHelper

/**
 * 单个硬件模块的状态监测
 */
interface IHardwareModuleStateMonitor {
    fun start()
    fun stop()
    fun setListener(listener: HardwareModuleStateListener?)
}

/**
 * Listens to the system broadcasts of one module and reports its state, as
 * [AutoScanActivatorHelper] computes it, on each of them.
 */
abstract class BroadcastHardwareStateMonitor(
    protected val context: Context,
    private vararg val actions: String,
) : IHardwareModuleStateMonitor {
    private var listener: HardwareModuleStateListener? = null
    /**
     * Guards start and stop so that repeated calls neither register the receiver twice nor
     * unregister one that is not registered, which would throw.
     */
    private var registered = false

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(ctx: Context, intent: Intent) {
            // The state is computed afresh instead of read from the intent, so every action leads
            // to the same check; with no listener, the broadcast is ignored.
            listener?.onHardwareModuleStateChanged(obtainState())
        }
    }

    protected abstract fun obtainState(): HardwareModuleState

    override fun start() {
        if (registered) return
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        // Registered on the application context, so the receiver stays registered beyond the
        // caller's activity until stop is called.
        context.applicationContext.registerReceiver(receiver, filter)
        registered = true
    }

    override fun stop() {
        if (!registered) return
        context.applicationContext.unregisterReceiver(receiver)
        registered = false
    }

    override fun setListener(listener: HardwareModuleStateListener?) {
        this.listener = listener
    }
}

class LocationHardwareStateMonitor(context: Context) : BroadcastHardwareStateMonitor(
    context, android.location.LocationManager.PROVIDERS_CHANGED_ACTION
) {
    override fun obtainState(): HardwareModuleState = AutoScanActivatorHelper.obtainLocationState(context)
}

class BluetoothHardwareStateMonitor(context: Context) : BroadcastHardwareStateMonitor(
    context, android.bluetooth.BluetoothAdapter.ACTION_STATE_CHANGED
) {
    override fun obtainState(): HardwareModuleState = AutoScanActivatorHelper.obtainBluetoothState(context)
}

/**
 * Two actions are registered, so one Wi-Fi change can report the state twice.
 */
class WifiHardwareStateMonitor(context: Context) : BroadcastHardwareStateMonitor(
    context,
    android.net.wifi.WifiManager.WIFI_STATE_CHANGED_ACTION,
    android.net.wifi.WifiManager.NETWORK_STATE_CHANGED_ACTION
) {
    override fun obtainState(): HardwareModuleState = AutoScanActivatorHelper.obtainWifiState(context)
}
