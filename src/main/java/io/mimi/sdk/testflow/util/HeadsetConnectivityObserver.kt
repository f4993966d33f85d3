/*
 * Reports whether an external headset is connected, judged from the audio outputs of AudioManager
 * and, as a fallback, the Bluetooth LE Audio profile state. start delivers the current state at
 * once, then registers a device callback on the main looper that reports only real changes. The
 * last reported state lives in a local captured by the callback, so each start begins fresh. stop
 * unregisters the callback. A static debug flag can force the answer to connected.
 */
package io.mimi.sdk.testflow.util

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * True when any current output device is a Bluetooth A2DP or SCO device.
 */
internal fun AudioManager.hasBluetoothOutput(): Boolean {
    val types = getDevices(AudioManager.GET_DEVICES_OUTPUTS).map { it.type }
    return types.contains(AudioDeviceInfo.TYPE_BLUETOOTH_A2DP)
            || types.contains(AudioDeviceInfo.TYPE_BLUETOOTH_SCO)
}

/**
 * Always false below API 33; the short-circuit keeps the LE_AUDIO profile query off older
 * releases.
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

/**
 * Watches the phone's audio outputs and reports whether an external headset (wired, USB or
 * Bluetooth) is connected: once, at once, when started, then on each change until stopped.
 */
class HeadsetConnectivityObserver {

    /**
     * Non-null only between start and stop; stop uses it to unregister.
     */
    private var deviceCallback: AudioDeviceCallback? = null

    fun start(context: Context, listener: HeadsetConnectivityObserverListener) =
        start(context) { listener.onHeadsetConnectionChanged(it) }

    fun start(context: Context, onChanged: (Boolean) -> Unit) {
        // Unregisters any earlier callback first, so repeated starts never leave two callbacks
        // reporting.
        stop(context)
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        var connected = isConnected(context, audioManager)
        // The first report runs on the caller's thread; later ones run on the main thread.
        onChanged(connected)
        deviceCallback = object : AudioDeviceCallback() {
            override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>?) = report()

            override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>?) = report()

            private fun report() {
                val now = isConnected(context, audioManager)
                // Any report with an unchanged state is dropped, so onChanged sees only
                // transitions, for example false to true when headphones are plugged in.
                if (now != connected) {
                    connected = now
                    onChanged(now)
                }
            }
        }.also { audioManager.registerAudioDeviceCallback(it, Handler(Looper.getMainLooper())) }
    }

    fun stop(context: Context) {
        deviceCallback?.let {
            (context.getSystemService(Context.AUDIO_SERVICE) as AudioManager).unregisterAudioDeviceCallback(it)
        }
        // Cleared after unregistering, so a second stop does nothing.
        deviceCallback = null
    }

    private fun isConnected(context: Context, audioManager: AudioManager): Boolean {
        // The mock flag is read only here; setting it reports nothing until the next start or
        // device change.
        if (mockedHeadphones || audioManager.hasWiredOrUsbOutput() || audioManager.hasBluetoothOutput()) return true
        val adapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)?.adapter
        // Without the Bluetooth permission the LE Audio state can't be read: it counts as not connected.
        return runCatching { adapter?.isLeAudioConnected() == true }.getOrDefault(false)
    }

    companion object {
        /** Debug option: a headset counts as connected whatever the outputs are. */
        private var mockedHeadphones = false

        fun setMockedHeadphones(mocked: Boolean) {
            mockedHeadphones = mocked
        }
    }
}
