package com.calverex.smart.ai.audio.impl.output.tts

/**
 * Opus speaker
 */
class OpusCeltTtsPlayer(deviceId: String,
                        sampleRate: Int,
                        channel: Int,
                        bitRate : Int,
                        stereo: Boolean? = false)
    : BaseOpusTtsPlayer(deviceId,sampleRate,channel,bitRate,0,stereo)
