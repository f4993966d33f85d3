/*
 * Holds only the sample rate for speech audio output.
 */
package com.base.module_common.ai.model

data class PcmSpeechConfig(
    val sample_rate: Int, //音频采样率
)
