/*
 * Bundles the identifiers, language pair, audio format settings, boolean switches and extra string
 * pairs of one request into a single value object that compares by content.
 */
package com.calverex.smart.earphone.enhance.asr.bean

import com.calverex.smart.earphone.enhance.api.bean.AudioOutputType

/**
 * Every property is a val, so changing one setting needs copy() with a named argument; sessionId
 * and liveRoomType are the only fields that may be null.
 */
data class ManagerContext(
    val managerId: Int,
    val requestId: String,
    val sessionId: String?,
    val agentId: String,
    val originalLanguage: String,
    val targetLanguage: String,
    val autoRecognize: Boolean,
    val sampleRate: Int,
    val channel: Int,
    val audioFormat: AudioOutputType,
    val asrOnly: Boolean,
    val asrRealTime: Boolean,
    val textStream: Boolean,
    val textSensitiveCheck: Boolean,
    val ttsDisable: Boolean,
    val ttsStream: Boolean,
    val homeId: String,
    val deviceId: String,
    val ext: Map<String, String>,
    val timeout: Int,
    val audioTag: Int,
    val liveRoomType: Int?
)
