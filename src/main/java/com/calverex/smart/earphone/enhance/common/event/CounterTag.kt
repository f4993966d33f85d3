/*
 * Defines six counter tags, each holding a string key equal to its own constant name prefixed with
 * COUNTER_.
 */
package com.calverex.smart.earphone.enhance.common.event

/**
 * 计数器打点的 Tag 枚举
 */
enum class CounterTag(val value: String) {

    RECORD_EXECUTOR_NUM("COUNTER_RECORD_EXECUTOR_NUM"),

    PENDING_UPLOAD_AUDIO_NUM("COUNTER_PENDING_UPLOAD_AUDIO_NUM"),

    UPLOADING_FILE_SIZE("COUNTER_UPLOADING_FILE_SIZE"),

    NOTE_FILE_TRANSFER_SPEED("COUNTER_NOTE_FILE_TRANSFER_SPEED"),

    SESSION_COUNT("COUNTER_SESSION_COUNT"),

    TTS_AUDIO("COUNTER_TTS_AUDIO")
}
