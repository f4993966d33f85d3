/*
 * Serializable, immutable record tying an agent account to a voice: voice name and IDs, speed,
 * pitch, audio URL and timestamps.
 */
package com.valvodex.model.control.agent.response

import java.io.Serializable

data class SelectAgentBean(
    val id: Int,
    val agentVoiceId: Int,
    val account: String,
    val createTimestamp: Long,
    val updateTimestamp: Long,
    val voiceName: String,
    val columnName: String,
    val soundSpeed: String,
    val pitch: String,
    val voiceUrl: String,
    val voiceId: String
):Serializable
