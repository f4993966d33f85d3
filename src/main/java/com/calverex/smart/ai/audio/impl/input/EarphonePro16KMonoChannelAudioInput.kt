/*
 * Binds the earphone-pro input to the mono Opus codec constant and passes the device mode's value,
 * overriding only the log tag.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.DeviceMode

// 单声道录音
class EarphonePro16KMonoChannelAudioInput constructor(
    devId: String,
    mode: DeviceMode
) : AbsEarphoneProAudioInput(devId, AudioCodec.OPUS_MONO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY, mode.getModeValue()) {
    override fun TAG(): String {
        return "AIBUDS_AUDIO_EarphonePro16KSingleChannelAudioInput"
    }
}
