/*
 * Keeps a single volatile listener and tells it when audio injection ends for a device; setting
 * another listener, or null, replaces the previous one.
 */
package com.calverex.smart.ai.audio.utils

object AudioInjectEventManager {

    @Volatile
    private var listener: OnAudioInjectEndListener? = null

    internal fun notifyAudioInjectEnd(deviceId: String) {
        listener?.onAudioInjectEnd(deviceId)
    }

    fun setOnAudioInjectEndListener(listener: OnAudioInjectEndListener?) {
        this.listener = listener
    }

    interface OnAudioInjectEndListener {
        fun onAudioInjectEnd(deviceId: String)
    }
}
