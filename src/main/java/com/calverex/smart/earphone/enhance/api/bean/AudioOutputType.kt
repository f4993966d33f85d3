package com.calverex.smart.earphone.enhance.api.bean

/**
 * The format of the audio that a recording hands on: Opus or PCM, mono at 16 kHz.
 */
enum class AudioOutputType {
    OPUS_MONO_16K,
    PCM_MONO_16K
}
