/*
 * Per-task settings: an optional agent code and chat id, plus a TTS timeout that defaults to 8000
 * ms.
 */
package com.calverex.smart.ai.assistant.data

import androidx.annotation.Keep
import java.io.Serializable

@Keep
data class AiServiceConfig(
    val agentCode: String? = null,
    val chatId: Long? = null,
    val ttsTimeoutMs: Long = 8_000L
) : Serializable
