/*
 * Routes connect, disconnect and close BLE broadcasts to the given view models, held weakly, for
 * the device named in the serial extra. Each matching view model has its connect timeout cleared
 * and its status set, and connect and disconnect also dismiss the activity's dialog.
 */
package com.ralbenia.intelligent.receiver

import android.bluetooth.BluetoothProfile
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.base.baseus.base.BaseActivity
import com.base.baseus.base.LifecycleBroadcastReceiver
import com.ralbenia.intelligent.view.viewmodel.BleViewModelV2
import java.lang.ref.WeakReference

class NRGBleBroadcastReceiver(activity: BaseActivity<*, *>, vararg viewModels: BleViewModelV2) :
    LifecycleBroadcastReceiver(
        activity,
        IntentFilter().apply {
            addAction("send_disConnect_state")
            addAction("send_connect_state")
            addAction("ble_close")
        }) {

    private val viewModelRefs = ArrayList<WeakReference<BleViewModelV2>>()

    init {
        viewModels.forEach { viewModel ->
            viewModelRefs.add(WeakReference(viewModel))
        }
    }

    override fun onReceive(context: Context?, intent: Intent) {
        val action = intent.action
        val deviceSn = intent.getStringExtra("device_sn")

        for (ref in viewModelRefs) {
            val viewModel = ref.get() ?: continue
            // A missing serial, or a view model that does not own the device, ends the loop, so
            // later view models are not checked.
            if (deviceSn == null || !viewModel.isCurrentDevice(deviceSn)) break
            // 删除超时逻辑
            viewModel.clearConnectTimeout()

            when (action) {
                "send_connect_state" -> {
                    getActivityRef().get()?.dismissDialog()
                    // The status is set even when the view model already has it, so repeated
                    // broadcasts repeat the update.
                    viewModel.updateConnectStatus(BluetoothProfile.STATE_CONNECTED)
                }
                "send_disConnect_state" -> {
                    getActivityRef().get()?.dismissDialog()
                    viewModel.updateConnectStatus(BluetoothProfile.STATE_DISCONNECTED)
                }
                "ble_close" -> {
                    viewModel.updateConnectStatus(BluetoothProfile.STATE_DISCONNECTED)
                }
            }
        }
    }
}
