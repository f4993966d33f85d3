/*
 * Reuses the earphone-pro live recording task and changes only the log tag and the input. Audio
 * comes from a 16 kHz mono earphone-pro input opened in FACE_TO_FACE_PHONE_DEVICE mode.
 */
package com.calverex.smart.ai.audio.impl.task

import com.calverex.smart.ai.audio.impl.input.EarphonePro16KMonoChannelAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioInput
import com.calverex.smart.earphone.enhance.api.IAudioReceiver
import com.calverex.smart.earphone.enhance.bean.DeviceMode

class TalkViaPhoneAndEarphoneProRecordTask(devId: String, audioReceiver: IAudioReceiver) : LiveRecordingEarphoneProRecordTask(devId, audioReceiver) {

    override fun TAG(): String {
        return "AIBUDS_RECORD_TalkViaPhoneAndEarphoneProRecordTask"
    }

    override fun createAudioInput():IAudioInput{
        return EarphonePro16KMonoChannelAudioInput(deviceId,DeviceMode.FACE_TO_FACE_PHONE_DEVICE)
    }
}
