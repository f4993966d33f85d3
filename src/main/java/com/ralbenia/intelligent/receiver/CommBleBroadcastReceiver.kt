/*
 * Routes four BLE broadcast actions to the view models passed in, keeping only weak references to
 * them. On each broadcast it reads the device serial extra and walks the view models in
 * constructor order. For each matching view model it clears the connect timeout and then applies
 * the action. Connect and disconnect also dismiss the activity's dialog, close only marks the
 * device disconnected, and device messages hand their text payload to the view model.
 */
package com.ralbenia.intelligent.receiver

import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.LifecycleBroadcastReceiver
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import java.lang.ref.WeakReference

class CommBleBroadcastReceiver(
    activity: BaseActivity<*, *>,
    vararg viewModels: BleViewModelV2
) : LifecycleBroadcastReceiver(
    activity,
    IntentFilter().apply {
        addAction("send_disConnect_state")
        addAction("send_connect_state")
        addAction("ble_close")
        addAction("send_device_msg")
    }
) {
    // Filled once in init and never pruned, so collected entries stay in the list and are skipped.
    private val viewModelRefs = ArrayList<WeakReference<BleViewModelV2>>()

    init {
        viewModels.forEach {
            viewModelRefs.add(WeakReference(it))
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val action = intent.action
        Log.e("CommBleBroadcastReceiver", "onReceive action = $action")
        // Without this extra the loop ends at the first live view model, so the whole broadcast is
        // ignored.
        val deviceSn = intent.getStringExtra("device_sn")
        for (ref in viewModelRefs) {
            val viewModel = ref.get() ?: continue
            // Stop at the first view model that does not own this device
            if (deviceSn == null || !viewModel.isCurrentDevice(deviceSn)) break

            viewModel.clearConnectTimeout()

            when(action) {
                "send_connect_state" -> {
                    getActivityRef().get()?.dismissDialog()
                    // Updating only on a change means a repeated connect broadcast makes no extra
                    // update call.
                    if (viewModel.connectState != BluetoothProfile.STATE_CONNECTED) {
                        viewModel.updateConnectStatus(BluetoothProfile.STATE_CONNECTED)
                    }
                }
                "send_disConnect_state" -> {
                    getActivityRef().get()?.dismissDialog()
                    if (viewModel.connectState != BluetoothProfile.STATE_DISCONNECTED) {
                        viewModel.updateConnectStatus(BluetoothProfile.STATE_DISCONNECTED)
                    }
                }
                "ble_close" -> {
                    if (viewModel.connectState != BluetoothProfile.STATE_DISCONNECTED) {
                        viewModel.updateConnectStatus(BluetoothProfile.STATE_DISCONNECTED)
                    }
                }
                "send_device_msg" -> {
                    // A missing payload is passed on as an empty string rather than null.
                    val data = intent.getStringExtra("scent_data") ?: ""
                    viewModel.processBleData(data)
                }
            }
        }
    }
}
