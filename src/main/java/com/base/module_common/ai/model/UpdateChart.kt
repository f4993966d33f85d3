/*
 * Groups required input and output audio with optional chat and asr config; only asr_config can be
 * reassigned.
 */
package com.base.module_common.ai.model

data class UpdateChart(
    val `input_audio`: ChartInputAudio,
    val `output_audio`: ChartOutputAudio,
    val `chat_config`: ChatConfig? = null,
    var `asr_config`: AsrConfig? = null
)
