/*
 * Defines 27 string keys that name audio stages; each value is the lower-case spelling of its
 * constant name, so no two keys are equal.
 */
package com.calverex.smart.earphone.enhance.common.api.node

object RecordNodeKeys {

    /**
     * Keys in this group start with a source prefix (bt_, phone_, earphone_, up_cloud_asr_, tts_)
     * and end with the format or processing step.
     */
    const val BT_OPUS_RAW           = "bt_opus_raw"
    const val BT_OPUS_TO_PCM        = "bt_opus_to_pcm"
    const val BT_PCM_RAW            = "bt_pcm_raw"
    const val PHONE_PCM_RAW         = "phone_pcm_raw"
    const val PHONE_PCM_GAIN        = "phone_pcm_gain"
    const val EARPHONE_OPUS_RAW     = "earphone_opus_raw"
    const val EARPHONE_OPUS_TO_PCM  = "earphone_opus_to_pcm"
    const val EARPHONE_PCM_GAIN     = "earphone_pcm_gain"
    const val UP_CLOUD_ASR_OPUS     = "up_cloud_asr_opus"
    const val UP_CLOUD_ASR_PCM      = "up_cloud_asr_pcm"
    const val TTS_MP3_RAW           = "tts_mp3_raw"
    const val TTS_MP3_TO_PCM        = "tts_mp3_to_pcm"
    const val TTS_PCM_TO_OPUS       = "tts_pcm_to_opus"
    const val TTS_LEFT_OPUS         = "tts_left_opus"
    const val TTS_RIGHT_OPUS        = "tts_right_opus"

    /**
     * Left and right keys split the earphone stages per side, while mic_pcm_raw has no side.
     */
    const val MIC_PCM_RAW           = "mic_pcm_raw"
    const val EARPHONE_LEFT_OPUS_RAW    = "earphone_left_opus_raw"
    const val EARPHONE_LEFT_OPUS_TO_PCM = "earphone_left_opus_to_pcm"
    const val LEFT_PCM_GAIN         = "left_pcm_gain"
    const val EARPHONE_RIGHT_OPUS_RAW   = "earphone_right_opus_raw"
    const val EARPHONE_RIGHT_OPUS_TO_PCM = "earphone_right_opus_to_pcm"
    const val RIGHT_PCM_GAIN        = "right_pcm_gain"

    const val UP_OPUS               = "up_opus"

    const val UP_PCM                = "up_pcm"

    /**
     * These unprefixed keys stay distinct from prefixed ones such as bt_opus_raw, because keys are
     * compared as whole strings.
     */
    const val OPUS_RAW           = "opus_raw"

    const val OPUS_TO_PCM        = "opus_to_pcm"

    const val PCM_GAIN           = "pcm_gain"

    const val PCM_RAW            = "pcm_raw"

}
