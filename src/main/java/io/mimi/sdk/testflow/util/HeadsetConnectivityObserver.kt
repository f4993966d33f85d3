package io.mimi.sdk.testflow.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothProfile
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build

/**
 * A2DP and SCO outputs count as Bluetooth here; LE Audio is checked separately through the
 * adapter.
 */
internal fun AudioManager.hasBluetoothOutput(): Boolean {
    val types = getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
    return types.contains(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
            || types.contains(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
}

/**
 * The LE_AUDIO profile exists only from API 33, so older devices return false without querying the
 * adapter.
 */
internal fun BluetoothAdapter.isLeAudioConnected(): Boolean =
    Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            && getProfileConnectionState(BluetoothProfile.LE_AUDIO) == BluetoothProfile.STATE_CONNECTED

internal fun AudioManager.hasWiredOrUsbOutput(): Boolean {
    val types = getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
    return types.contains(AudioDeviceInfo.TYPE_WIRED_HEADSET)
            || types.contains(AudioDeviceInfo.TYPE_WIRED_HEADPHONES)
            || types.contains(AudioDeviceInfo.TYPE_USB_HEADSET)
}
