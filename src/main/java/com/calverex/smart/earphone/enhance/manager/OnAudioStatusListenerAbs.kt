/*
 * Gives empty default bodies for the speech callbacks of OnAudioStatusListener, so an
 * implementation can override only the events it handles and silently ignore the provide, start,
 * stop, recognition-result and endpoint calls.
 */
package com.calverex.smart.earphone.enhance.manager

import com.calverex.smart.android.ble.api.audio.OnAudioStatusListener
import com.calverex.smart.android.ble.api.audio.ThingLEAudioProvideArgs
import com.calverex.smart.android.ble.api.audio.ThingLEAudioStartArgs

interface OnAudioStatusListenerAbs:OnAudioStatusListener {
    override fun onAudioProvideSpeech(version: Int, devId: String?, provideArgs: ThingLEAudioProvideArgs?) {

    }

    override fun onAudioStartSpeech(version: Int, devId: String?, startArgs: ThingLEAudioStartArgs?) {

    }

    override fun onAudioStopSpeech(version: Int, devId: String?, dialogId: String?) {}

    override fun onAudioRecognitionResult(version: Int, devId: String?, dialogId: String?, code: Int) {}

    override fun onAudioEndpointSpeech(version: Int, devId: String?, dialogId: String?) {}
}
