package com.calverex.smart.earphone.enhance.common.event.bean

/**
 * The timings of one speech request, from speaking through ASR and translation to TTS. Times are
 * in milliseconds; 0 means the stage has not happened yet.
 */
data class SpeechEvent(val requestId: String) {
    var speechStartTime: Long = 0L
    var speechEndTime: Long = 0L
    var localAsrStartTime: Long = 0L
    var asrFirstTextTime: Long = 0L
    var remoteAsrEndTime: Long = 0L
    var asrText: String = ""
    var translationStartTime: Long = 0L
    var translationEndTime: Long = 0L
    var translationText: String = ""
    var originLang: String? = null
    var targetLang: String? = null
    var ttsStartTime: Long = 0L
    var ttsFirstTime: Long = 0L
    var ttsEndTime: Long = 0L
}

/** A time as reported in an event's parameters. */
fun Long.toStr(): String = toString()
