/*
 * Wraps the application's AudioManager to tell whether a Bluetooth SCO or A2DP output is present,
 * and to attach or detach AudioDeviceCallback instances.
 */
package com.calverex.smart.ai.audio.manager

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.calverex.smart.api.MicroContext

object AudioSourceChangeObserver {

    val TAG = "AIBUDS_AUDIO_AudioSourceChangeObserver"

    /**
     * Fetched once, on first access of the object, from the application context.
     */
    val audioManager: AudioManager = MicroContext.getApplication().getSystemService(Context.AUDIO_SERVICE) as AudioManager

    fun isHeadsetConnected(): Boolean {
        val outputDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)

        // Only the two Bluetooth types count, so a wired headset returns false.
        return outputDevices.any {
            it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO || it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
        }
    }

    fun register(callback: AudioDeviceCallback) {
        // Callbacks are delivered on the main thread through a main-looper Handler.
        audioManager.registerAudioDeviceCallback(callback, Handler(Looper.getMainLooper()))
    }

    fun unRegister(callback: AudioDeviceCallback) {
        audioManager.unregisterAudioDeviceCallback(callback)
    }
}
