package com.calverex.smart.earphone.enhance.trace

/**
 * Names of trace counters, each holding the string passed as the counter name.
 */
enum class CounterTag(val value: String) {
    VALID_VAD("COUNTER_VALID_VAD"),
    AUDIO_INPUT_SIZE_CHANNEL_1("COUNTER_AUDIO_INPUT_SIZE_CHANNEL_1"),
    AUDIO_INPUT_SIZE_CHANNEL_2("COUNTER_AUDIO_INPUT_SIZE_CHANNEL_2")
}
