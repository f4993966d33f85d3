package com.calverex.smart.earphone.enhance.asr.bean

/** A chunk of TTS audio of a request, queued until its status entry is handled. */
data class TTSDataBean(
    val requestId: String,
    val data: ByteArray,
    val audioTag: Int,
    val deviceId: String
)
