/*
 * Binds the earphone-pro input to the stereo Opus codec constant with the mode's value; left open
 * so subclasses can extend it.
 */
package com.calverex.smart.ai.audio.impl.input

import com.calverex.smart.earphone.enhance.bean.AudioCodec
import com.calverex.smart.earphone.enhance.bean.DeviceMode

// 双声道录音
open class EarphonePro16KStereoAudioInput constructor(
    devId: String,
    mode: DeviceMode
) : AbsEarphoneProAudioInput(devId, AudioCodec.OPUS_STEREO_L16BIT_16KHZ_16KBPS_CBR_20MS_4COMPLEXITY_LOW_DELAY, mode.getModeValue()) {
    override fun TAG(): String {
        return "AIBUDS_AUDIO_EarphonePro16KStereoAudioInput"
    }
}
