/*
 * Reuses the call-recording earphone task in full, changing only its log tag and its audio input,
 * which is an EarphoneProSppAudioInput opened for this device in CALL_TRANSLATION device mode.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.EarphoneProSppAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.bean.DeviceMode

class CallTranslationEarphoneProRecordTask(
    devId: String,
    audioReceiver: IAudioReceiver,
) : CallRecordingEarphoneProRecordTask(devId, audioReceiver) {
    override fun TAG(): String = "AIBUDS_RECORD_CallTranslationEarphoneProRecordTask"
    override fun createAudioInput(): IAudioInput {
        return EarphoneProSppAudioInput(deviceId, DeviceMode.CALL_TRANSLATION)
    }
}
