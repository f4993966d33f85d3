/*
 * Routes BLE status and data broadcasts to weakly held view models, but only for one device
 * serial, which it remembers after the first match. Each accepted broadcast stops the view model's
 * connect timeout and updates its state only on a change. Device message payloads go to
 * onDataReceived, and connect and disconnect also dismiss the activity's dialog.
 */
package com.ralbenia.intelligent.receiver

import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.LifecycleBroadcastReceiver
import com.ralbenia.intelligent.view.viewmodel.BleViewModel
import java.lang.ref.WeakReference

class ScentBleBroadcastReceiver(
    activity: BaseActivity<*, *>,
    vararg viewModels: BleViewModel
) : LifecycleBroadcastReceiver(
    activity,
    IntentFilter().apply {
        addAction("send_device_msg")
        addAction("send_disConnect_state")
        addAction("send_connect_state")
        addAction("ble_close")
    }
) {

    private val viewModelRefs = ArrayList<WeakReference<BleViewModel>>()
    // Serial latched on the first matching broadcast and never cleared; from then on it, not
    // isCurrentDevice, decides which broadcasts pass.
    private var deviceSn: String? = null

    init {
        viewModels.forEach { viewModel ->
            viewModelRefs.add(WeakReference(viewModel))
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action = intent.action
        // This local shadows the field, and a missing extra becomes an empty string.
        val deviceSn = intent.getStringExtra("device_sn") ?: ""

        loop@ for (viewModelRef in viewModelRefs) {
            val viewModel = viewModelRef.get() ?: continue@loop

            // 检查设备是否匹配
            if (this.deviceSn == null && !viewModel.isCurrentDevice(deviceSn)) break@loop
            // Example: a first broadcast for serial A that the view model owns latches A; a later
            // broadcast for B then ends the loop at once, even for a view model that owns B.
            if (this.deviceSn != null && this.deviceSn != deviceSn) break@loop

            // 匹配到当前设备
            this.deviceSn = deviceSn
            viewModel.stopConnectTimeout()

            when (action) {
                "send_connect_state" -> {
                    getActivityRef().get()?.dismissDialog()
                    if (viewModel.getConnectState() != BluetoothProfile.STATE_CONNECTED) {
                        viewModel.updateDeviceStatus(BluetoothProfile.STATE_CONNECTED)
                    }
                }
                "send_disConnect_state" -> {
                    getActivityRef().get()?.dismissDialog()
                    if (viewModel.getConnectState() != BluetoothProfile.STATE_DISCONNECTED) {
                        viewModel.updateDeviceStatus(BluetoothProfile.STATE_DISCONNECTED)
                    }
                }
                "ble_close" -> {
                    if (viewModel.getConnectState() != BluetoothProfile.STATE_DISCONNECTED) {
                        viewModel.updateDeviceStatus(BluetoothProfile.STATE_DISCONNECTED)
                    }
                }
                "send_device_msg" -> {
                    // A missing payload is passed on as an empty string.
                    val data = intent.getStringExtra("scent_data") ?: ""
                    viewModel.onDataReceived(data)
                }
            }
        }
    }

}
