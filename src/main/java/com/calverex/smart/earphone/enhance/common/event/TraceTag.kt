/*
 * Lists trace tags. Each pairs a name, which is its constant name prefixed with TRACE_, with a
 * distinct integer cookie numbered 0 through 16 in declaration order. The name becomes the start
 * of a trace section label and the cookie is passed along with it, as onStageMissed shows with
 * STAGE_MISSED.
 */
package com.calverex.smart.earphone.enhance.common.event

/**
 * trace 的 Tag 枚举
 */
enum class TraceTag(val value: String, val cookie: Int) {

    VAD("TRACE_VAD", 0),

    ASR("TRACE_ASR", 1),

    NLG("TRACE_NLG", 2),

    TTS("TRACE_TTS", 3),

    EVENT("TRACE_EVENT", 4),

    SESSION("TRACE_SESSION", 5),

    START_RECORD("TRACE_START_RECORD", 6),

    PAUSE_RECORD("TRACE_PAUSE_RECORD", 7),

    RESUME_RECORD("TRACE_RESUME_RECORD", 8),

    STOP_RECORD("TRACE_STOP_RECORD", 9),

    FIRST_TEXT_DELAY("TRACE_FIRST_TEXT_DELAY", 10),

    FIRST_NLG_DELAY("TRACE_FIRST_NLG_DELAY", 11),

    EDGE_TO_EDGE_DELAY_FROM_SPEAK_START("TRACE_EDGE_TO_EDGE_DELAY_FROM_SPEAK_START", 12),

    EDGE_TO_EDGE_DELAY_FROM_SPEAK_END("TRACE_EDGE_TO_EDGE_DELAY_FROM_SPEAK_END", 13),

    STAGE_MISSED("TRACE_STAGE_MISSED", 14),

    FILE_IMPORT_INIT("TRACE_FILE_IMPORT_INIT", 15),

    FILE_IMPORT_TRANSCODE("TRACE_FILE_IMPORT_TRANSCODE", 16)
}
