package com.calverex.smart.ai.audio.impl.vad.strategy

/**
 * Shared constants for C++ VAD implementations.
 */
object CppVadConstants {
    // Common VAD parameters shared by the C++ VAD configs
    const val VAD_TASK_TYPE = 1
    /**
     * These values are shared by the silero and WebRTC configs, so a change here alters both.
     */
    const val PRE_BUFFER_FRAMES = 50
    const val ACTIVE_CONFIRM_FRAMES = 3
    const val MIN_SPEECH_FRAMES = 5
    const val MAX_SILENCE_FRAMES = 10
    const val INACTIVE_CONFIRM_FRAMES = 15

    const val SHORT_UTTERANCE_CUTOFF_DURATION = 1000
    const val SHORT_UTTERANCE_SILENCE_FRAMES = 8
    /**
     * 13000 sits below both hard cutoff limits (18000 and 25000).
     */
    const val PRE_CUTOFF_LIMIT = 13000
    const val HARD_CUTOFF_LIMIT_NORMAL = 18000 // normal mode
    const val HARD_CUTOFF_LIMIT_SWIPE = 25000 // swipe mode
    const val CUTOFF_SILENCE_FRAMES = 10
    const val SEND_BUFFER_THRESHOLD = 10
}
