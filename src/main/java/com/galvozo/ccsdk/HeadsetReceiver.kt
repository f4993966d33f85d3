package com.galvozo.ccsdk

import android.bluetooth.BluetoothA2dp
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothHeadset
import android.bluetooth.BluetoothProfile
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands the A2DP and headset profile connection changes to the observer: a connected device is
 * checked as the active headset, a disconnected one as a headset that went away.
 */
internal class HeadsetReceiver(private val observer: HeadsetObserver) : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED &&
            intent.action != BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED
        ) return
        @Suppress("DEPRECATION")
        val device = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE) ?: return
        when (intent.getIntExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)) {
            BluetoothProfile.STATE_CONNECTED -> synchronized(observer) { observer.checkActiveDevice(device) }
            BluetoothProfile.STATE_DISCONNECTED -> synchronized(observer) { observer.checkInactiveDevice(device) }
        }
    }
}
