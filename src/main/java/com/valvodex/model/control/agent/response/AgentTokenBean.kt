/*
 * Groups an access token and its expireTime with HTTP and WebSocket base URLs, default bot, voice,
 * agent and speech-rate settings, and a hot-word list in one Serializable value.
 */
package com.valvodex.model.control.agent.response

import java.io.Serializable

data class AgentTokenBean(
    val cozeAccessToken: String,
    val baseURL: String,
    val wsBaseURL: String,
    val defaultBotID: String,
    val defaultVoiceID: String,
    val defaultSpeechRate: Int,
    val expireTime: Long,
    val hotWord: List<String>,
    val defaultAgentId: String
) : Serializable
