/*
 * Listens for this app's connect and disconnect broadcasts and calls onConnect or onDisconnect
 * when the "device_sn" extra equals sn. The activity is fetched from producer on each call, so
 * registering and unregistering act on whatever activity it returns at that moment. start
 * registers the receiver. bindToLifecycle passes safeCall a block that unregisters the receiver
 * and nulls the field. Broadcasts are dropped while DeviceInfoModule reports isUnbind.
 */
package com.ralbenia.intelligent.utils.util_ble

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.base.baseus.utils.safeCall
import com.ralbenia.intelligent.view.module.DeviceInfoModule

class ConnectUtil(
    val sn: String,
    private val producer: () -> AppCompatActivity,
    val onConnect: () -> Unit,
    val onDisconnect: () -> Unit
) {
    fun buildFilter(): IntentFilter {
        return IntentFilter().apply {
            addAction("send_disConnect_state")
            addAction("send_connect_state")
        }
    }

    /**
     * A null "device_sn" extra never equals the non-null sn. Connect is checked first and returns,
     * and any other action is ignored.
     */
    private var receiver: BroadcastReceiver? = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            if (DeviceInfoModule.getInstance().isUnbind) {
                return
            }
            val action = intent.action
            val device = intent.getStringExtra("device_sn")
            if (sn == device) {
                if (action == "send_connect_state") {
                    onConnect()
                    return
                }
                if (action == "send_disConnect_state") {
                    onDisconnect()
                }
            }
        }
    }

    fun start() {
        registerReceiver()
    }

    fun bindToLifecycle() {
        registerUnbindOnDestroy()
    }

    fun registerReceiver() {
        val act = producer()
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. API 33+ takes the
        // flag directly, and older versions need no flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            act.registerReceiver(receiver, buildFilter(), Context.RECEIVER_NOT_EXPORTED)
        } else {
            act.registerReceiver(receiver, buildFilter())
        }
    }

    fun registerUnbindOnDestroy() {
        val act = producer()
        act.safeCall {
            unregisterReceiverSafely(act, this@ConnectUtil)
        }
    }

    /**
     * Nulling the field after unregistering means a later registerReceiver call passes null to the
     * activity.
     */
    private fun unregisterReceiverSafely(act: AppCompatActivity, util: ConnectUtil) {
        act.unregisterReceiver(util.receiver)
        util.receiver = null
    }
}
