package io.mimi.sdk.testflow.shared.headphones

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context

/**
 * Reads from the Bluetooth adapter whether headphones are connected over LE Audio. Needs the
 * BLUETOOTH_CONNECT permission; without it the adapter throws, which the caller reports.
 */
class BluetoothHeadphoneProviderImpl(private val context: Context) : BluetoothHeadphoneProvider {

    override val isConnected: Boolean
        get() {
            val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
                ?: return false
            return adapter.getProfileConnectionState(BluetoothProfile.LE_AUDIO) == BluetoothProfile.STATE_CONNECTED
        }
}
